/*
 * Defines the three roles of the wallet screen. The view receives results, the interactor runs
 * requests that report through a RequestCallback, and the presenter exposes the top-up action.
 */
package com.ixdalix.android.domain.klikwallet

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.klikwallet.KlikWalletResponse
import com.ixdalix.android.service.rest.response.klikwallet.WalletInfoResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse

interface KlikWalletContract {
    interface View : IBaseView {
        fun loadSuccess(resp: KlikWalletResponse)
        fun loadPayment(data: List<PaymentGenericResponse>)
        fun loadInfo(data: WalletInfoResponse)
        fun loadError()
        /**
         * url is nullable because a fixed-VA or message-only top-up has no payment page.
         */
        fun topUpSuccess(orderId: String, url: String?, fixedVa: Boolean)
    }

    interface Interactor : IBaseInteractor {
        fun loadData(callback: RequestCallback)
        /**
         * paymentId is nullable here even though the activity always passes a string.
         */
        fun topUp(value: Double, paymentMethod: Int, paymentId: String?, callback: RequestCallback)
        fun loadPayment(callback: RequestCallback)
        fun loadInfo(callback: RequestCallback)
    }

    interface Presenter {
        fun topUp(value: Double, paymentMethod: Int, paymentId: String?)
    }
}
