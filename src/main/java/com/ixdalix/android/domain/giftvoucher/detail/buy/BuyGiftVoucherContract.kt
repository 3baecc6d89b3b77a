/*
 * Defines the buy screen's roles: the view receives the payment method list, the interactor
 * fetches it through a RequestCallback, and the presenter interface declares nothing.
 */
package com.ixdalix.android.domain.giftvoucher.detail.buy

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse

interface BuyGiftVoucherContract {

    interface View : IBaseView {
        fun loadPayment(data: List<PaymentGenericResponse>)
    }

    interface Presenter {

    }

    interface Interactor : IBaseInteractor {
        fun loadPayment(callback: RequestCallback)
    }
}
