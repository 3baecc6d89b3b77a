/*
 * Fetches one page of voucher history from the API and passes the call, context and callback to
 * handleRequest.
 */
package com.ixdalix.android.domain.myvoucher.history

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class VoucherHistoryInteractor(val context: Context) : BaseInteractor(), VoucherHistoryContract.Interactor {
    override fun loadData(page: Int, callback: RequestCallback) {
        val api = ApiService.create(context)
        handleRequest(api.getHistoryMyVoucher(page), context, callback)
    }
}
