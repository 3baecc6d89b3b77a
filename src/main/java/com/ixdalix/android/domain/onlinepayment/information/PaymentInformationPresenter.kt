/*
 * Drives the payment information screen: it shows a loading dialog and asks the interactor for the
 * payment status. It then either hands the result to the view or shows a network error.
 */
package com.ixdalix.android.domain.onlinepayment.information

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.payment.PaymentStatusResponse

class PaymentInformationPresenter(view: PaymentInformationContract.View, interactor: PaymentInformationContract.Interactor) :
    BasePresenter<PaymentInformationContract.View, PaymentInformationContract.Interactor>(view, interactor),
    PaymentInformationContract.Presenter {

    override fun onCreate() {

    }

    override fun checkData(merchantOrderId: String) {
        view.showLoadingDialog()
        interactor.loadData(merchantOrderId, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // The response payload is cast to PaymentStatusResponse; any other payload type
                // throws ClassCastException here.
                val data = resp.data as PaymentStatusResponse
                view.loadInformation(data)

            }

            override fun onError(msg: String, code: Int) {
                // The loading dialog is hidden on both paths before the outcome is shown.
                view.hideLoadingDialog()
                view.showNetworkError()
            }

        })
    }

}
