/*
 * Fetches the gift voucher list from the REST service and passes the outcome to a callback through
 * the base interactor's request handling.
 */
package com.ixdalix.android.domain.giftvoucher

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class GiftVoucherInteractor(val context: Context) : BaseInteractor(), GiftVoucherContract.Interactor {

    //region Interactor
    override fun loadData(callback: RequestCallback) {
        // A new service instance is created from the context on each call.
        handleRequest(ApiService.create(context).getGiftVoucherList(), context, callback)
    }
    //endregion

}
