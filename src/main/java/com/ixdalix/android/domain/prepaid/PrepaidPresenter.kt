/*
 * Drives the prepaid screen's data. On creation it sends the payment and package requests without
 * a loading dialog, then sends the history request behind one. Only a history failure reaches the
 * view, and that failure ends the screen. A top-up ends in one of three ways: a payment URL, a
 * fixed virtual account, or a success dialog whose dismissal completes the flow.
 */
package com.ixdalix.android.domain.prepaid

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.DialogDismissListener
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse
import com.ixdalix.android.service.rest.response.prepaid.PaketResponse
import com.ixdalix.android.service.rest.response.prepaid.PrepaidResponse
import com.ixdalix.android.service.rest.response.prepaid.TopUpPrepaidResponse

class PrepaidPresenter(view: PrepaidContract.View, interactor: PrepaidContract.Interactor) :
    BasePresenter<PrepaidContract.View, PrepaidContract.Interactor>(view, interactor),
    PrepaidContract.Presenter {
    override fun topUpPrepaid(prepaidId: Int, paymentMethod: Int, paymentId: String) {
        view.showLoadingDialog()
        interactor.topUp(prepaidId, paymentMethod, paymentId, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // Assumes the response data is a TopUpPrepaidResponse; any other type throws a
                // ClassCastException.
                val response = resp.data as TopUpPrepaidResponse
                if(response.status){
                    // A payment URL takes priority and always reports fixedVa as false.
                    if(response.payment_url != null){
                        view.topUpSuccess(response.order_id, response.payment_url, false)
                    }else{
                        if(response.fixedVa){
                            view.topUpSuccess(response.order_id, null, response.fixedVa)
                        }else{
                            // Without a URL or fixedVa, topUpSuccess is delayed until the user
                            // dismisses the success dialog.
                            view.showCustomSuccess(response.message, object : DialogDismissListener {
                                override fun onDismiss() {
                                    view.topUpSuccess(response.order_id, null, response.fixedVa)
                                }
                            }, "Top Up Prepaid Sukses")
                        }
                    }

                }else{
                    // If status is false, the server message is shown and no view callback
                    // follows.
                    view.showCustomError(response.message)
                }
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }

        })
    }

    override fun onCreate() {
        // These two requests run without the loading dialog, which tracks only the history
        // request.
        loadPayment()
        loadPaket()
        view.showLoadingDialog()
        interactor.loadData(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                val response = resp.data as PrepaidResponse
                view.loadHistory(response)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.errorLoad(msg)
            }

        })
    }

    private fun loadPaket(){
        interactor.loadPaket(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                // An unchecked cast: the element types are not checked here, so a wrong type fails
                // later when an element is read.
                val response = resp.data as List<PaketResponse>
                view.loadPaket(response)
            }

            // Errors are ignored, so the package container stays hidden and paketDialog stays
            // null.
            override fun onError(msg: String, code: Int) {

            }

        })
    }

    private fun loadPayment(){
        interactor.loadPayment(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val response = resp.data as List<PaymentGenericResponse>
                view.loadPayment(response)
            }

            // Errors are ignored, and the view's loadPayment is not called.
            override fun onError(msg: String, code: Int) {

            }

        })
    }

}
