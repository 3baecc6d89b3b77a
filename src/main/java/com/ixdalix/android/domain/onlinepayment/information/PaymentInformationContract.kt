/*
 * Defines the view, interactor and presenter roles for the payment information screen. The
 * presenter's checkData asks the interactor's loadData for an order id, and the view receives the
 * result through loadInformation.
 */
package com.ixdalix.android.domain.onlinepayment.information

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.payment.PaymentStatusResponse

interface PaymentInformationContract {

    interface View : IBaseView {
        fun loadInformation(response: PaymentStatusResponse)
    }

    interface Interactor : IBaseInteractor {
        fun loadData(merchantOrderId: String, callback: RequestCallback)

    }

    interface Presenter {
        fun checkData(merchantOrderId: String)
    }
}
