/*
 * Drives the air-conditioner order confirmation screen: it loads the account profile on creation
 * and submits either a logged-in or a guest order, passing each result to the view. Every request
 * follows the same steps: show the loading dialog, call the interactor with a callback, then hide
 * the dialog on both success and error before passing on the data or the error message. The error
 * code is ignored, so only the message reaches the view.
 */
package com.ixdalix.android.domain.order.airconditioner.confirmation

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.service.rest.response.order.OrderResponse

class AcConfirmationPresenter(view: AcConfirmationContract.View, interactor: AcConfirmationContract.Interactor): BasePresenter<AcConfirmationContract.View, AcConfirmationContract.Interactor>(view, interactor), AcConfirmationContract.Presenter{

    override fun onCreate() {
        view.showLoadingDialog()
        interactor.loadProfile(object :RequestCallback{
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // The response payload is cast straight to AccountResponse, so the interactor's
                // profile request must return that type.
                view.loadProfile(resp.data as AccountResponse)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }

        })
    }

    override fun saveOrder(form: LoginOrderForm) {
        view.showLoadingDialog()
        interactor.saveOrder(form, object: RequestCallback{
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                (resp.data as OrderResponse).also {
                    // Only the order id and payment URL from the response are passed to the view.
                    view.orderSuccess(it.order_id, it.payment_url)
                }
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
    }

    override fun saveGuest(form: GuestOrderForm) {
        view.showLoadingDialog()
        interactor.saveGuest(form, object: RequestCallback{
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                (resp.data as OrderResponse).also {
                    view.orderSuccess(it.order_id, it.payment_url)
                }
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }

        })
    }

}
