/*
 * Fetches the voucher list for the presenter: loadData builds an API client from the held context,
 * requests getMyVoucher, and passes that call with the callback to the inherited handleRequest.
 */
package com.ixdalix.android.domain.myvoucher.voucher

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class MyVoucherInteractor(
    val context: Context
): BaseInteractor(), MyVoucherContract.Interactor {

    override fun loadData(callback: RequestCallback) {
        val api = ApiService.create(context).getMyVoucher()
        handleRequest(api, context, callback)
    }
}
