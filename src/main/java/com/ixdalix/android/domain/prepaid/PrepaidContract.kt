/*
 * Defines the MVP contract for the prepaid screen. The presenter calls Interactor requests, each
 * of which reports back through a RequestCallback. The presenter then turns those outcomes into
 * calls on View.
 */
package com.ixdalix.android.domain.prepaid

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse
import com.ixdalix.android.service.rest.response.prepaid.PaketResponse
import com.ixdalix.android.service.rest.response.prepaid.PrepaidResponse

interface PrepaidContract {

    interface View : IBaseView {
        fun loadPaket(data: List<PaketResponse>)

        fun loadHistory(data: PrepaidResponse)

        /**
         * url is null when the server gave no payment link, and fixedVa repeats the response flag.
         */
        fun topUpSuccess(orderId: String, url: String?, fixedVa: Boolean)

        fun errorLoad(msg: String)

        fun loadPayment(data: List<PaymentGenericResponse>)
    }

    interface Presenter {
        /**
         * The arguments are forwarded unchanged to Interactor.topUp.
         */
        fun topUpPrepaid(prepaidId: Int, paymentMethod: Int, paymentId: String)
    }

    interface Interactor : IBaseInteractor{

        fun loadData(callback: RequestCallback)

        fun topUp(prepaidId: Int, paymentMethod: Int, paymentId: String, callback: RequestCallback)

        fun loadPayment(callback: RequestCallback)

        fun loadPaket(callback: RequestCallback)
    }

}
