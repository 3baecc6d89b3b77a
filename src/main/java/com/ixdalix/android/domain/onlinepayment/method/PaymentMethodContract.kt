/*
 * Sets the MVP contract for the payment method screen. The view receives the method list and the
 * payment outcome, the presenter exposes the load, top-up and repay actions, and the interactor
 * mirrors each action with a RequestCallback.
 */
package com.ixdalix.android.domain.onlinepayment.method

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse

interface PaymentMethodContract {
    interface View: IBaseView {
        fun loadSuccess(items: List<PaymentGenericResponse>)
        /**
         * A null url means there is no web step; fixedVa is consulted only in that case.
         */
        fun paymentSuccess(orderId: String, url: String?, fixedVa: Boolean)
    }
    interface Presenter {
        fun loadPayment(serviceId: Int?, type: String?)
        fun topUpPrepaid(prepaidId: Int, paymentMethod: Int, paymentId: String?)
        fun repayOrder(orderId: Int, paymentMethod: Int, paymentId: String?)
    }
    interface Interactor: IBaseInteractor {
        fun loadData(serviceId: Int?, type: String?, callback: RequestCallback)
        fun topUp(prepaidId: Int, paymentMethod: Int, paymentId: String?, callback: RequestCallback)
        fun repayOrder(orderId: Int, paymentMethod: Int, paymentId: String?, callback: RequestCallback)
    }
}
