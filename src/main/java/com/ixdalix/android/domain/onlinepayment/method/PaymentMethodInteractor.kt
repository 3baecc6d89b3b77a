/*
 * Turns each presenter request into an ApiService call and hands it to
 * BaseInteractor.handleRequest together with the context and callback. Response delivery and error
 * reporting therefore go through that shared handler. Top-up and repayment wrap their arguments in
 * a form object, while loading passes them directly as query values.
 */
package com.ixdalix.android.domain.onlinepayment.method

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.prepaid.TopUpPrepaidForm
import com.ixdalix.android.service.rest.response.myorder.PayOrderForm

class PaymentMethodInteractor(val context: Context): BaseInteractor(), PaymentMethodContract.Interactor {
    /**
     * A single ApiService is created per interactor from the given context and reused by all three
     * calls.
     */
    private val apiService: ApiService = ApiService.create(context)

    override fun topUp(prepaidId: Int, paymentMethod: Int, paymentId: String?, callback: RequestCallback) {
        handleRequest(apiService.topUpPrepaid(TopUpPrepaidForm(prepaidId, paymentMethod, paymentId)), context, callback)
    }

    override fun repayOrder(orderId: Int, paymentMethod: Int, paymentId: String?, callback: RequestCallback) {
        handleRequest(apiService.repayOrder(PayOrderForm(orderId, paymentMethod, paymentId)), context, callback)
    }

    override fun loadData(serviceId: Int?, type: String?, callback: RequestCallback) {
        // serviceId is null in prepaid mode, and type is "order" or "prepaid" as chosen by the
        // activity.
        handleRequest(apiService.getPaymentGeneric(serviceId, type), context, callback)
    }

}
