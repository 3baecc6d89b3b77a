/*
 * Fetches gift payment methods by handing the ApiService request, the context and the caller's
 * callback to the inherited handleRequest.
 */
package com.ixdalix.android.domain.giftvoucher.detail.buy

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class BuyGiftVoucherInteractor(val context: Context) : BaseInteractor(),
    BuyGiftVoucherContract.Interactor {

    override fun loadPayment(callback: RequestCallback) {
        handleRequest(ApiService.create(context).getGiftPaymentMethod(), context, callback)
    }
}
