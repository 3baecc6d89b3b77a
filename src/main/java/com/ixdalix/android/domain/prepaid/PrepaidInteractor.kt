package com.ixdalix.android.domain.prepaid

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.prepaid.TopUpPrepaidForm

/**
 * Turns each prepaid operation into an ApiService call. Every call is handed to
 * BaseInteractor.handleRequest together with the context and the caller's RequestCallback, so the
 * outcome arrives as onSuccess or onError.
 */
class PrepaidInteractor(val context: Context) : BaseInteractor(), PrepaidContract.Interactor {

    /**
     * Built once per interactor from the same context that handleRequest receives.
     */
    private val apiService: ApiService = ApiService.create(context)

    override fun loadData(callback: RequestCallback) {
        handleRequest(apiService.getPrepaidHistory(), context, callback)
    }

    override fun loadPaket(callback: RequestCallback) {
        handleRequest(apiService.getPrepaidList(null), context, callback)
    }

    override fun topUp(prepaidId: Int, paymentMethod: Int, paymentId: String, callback: RequestCallback) {
        // The three values are wrapped in a TopUpPrepaidForm in the same order they are received.
        handleRequest(apiService.topUpPrepaid(TopUpPrepaidForm(prepaidId, paymentMethod, paymentId)),
            context, callback)
    }

    override fun loadPayment(callback: RequestCallback) {
        // Passes null and "prepaid" as the query arguments.
        handleRequest(apiService.getPaymentGeneric(null, "prepaid"),
                context, callback)
    }

}
