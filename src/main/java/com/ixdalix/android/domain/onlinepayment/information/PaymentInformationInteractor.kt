/*
 * Fetches payment information for an order id from the REST API and reports the outcome through
 * the given RequestCallback.
 */
package com.ixdalix.android.domain.onlinepayment.information

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class PaymentInformationInteractor(
    val context: Context
) : BaseInteractor(), PaymentInformationContract.Interactor {

    override fun loadData(merchantOrderId: String, callback: RequestCallback) {
        // A new ApiService is created from the context on each call.
        val api = ApiService.create(context)
        val request = api.getPaymentInformation(merchantOrderId)
        handleRequest(request, context, callback)
    }
}
