/*
 * Runs the pest-control confirmation screen: it loads the account profile when created, and it
 * submits either a logged-in or a guest order. Each request has the same shape. The presenter
 * shows the view's loading dialog, hands a form and a RequestCallback to the interactor, and then
 * hides the dialog in both the success and error branches before it reports the result back to the
 * view.
 */
package com.ixdalix.android.domain.order.petscontrol.confirmation

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.service.rest.response.order.OrderResponse

class PestControlConfirmationPresenter(view: PestControlConfirmationContract.View,
                                       interactor: PestControlConfirmationContract.Interactor) :
        BasePresenter<PestControlConfirmationContract.View, PestControlConfirmationContract.Interactor>(view, interactor),
        PestControlConfirmationContract.Presenter {
    /**
     * Fetches the profile to prefill the screen; the success branch treats the response payload as
     * an AccountResponse.
     */
    override fun onCreate() {
        view.showLoadingDialog()
        interactor.loadProfile(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                view.loadProfile(resp.data as AccountResponse)
            }

            // Errors only surface the message; the numeric code is ignored.
            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
    }

    /**
     * Used for signed-in users; on success the view receives the new order id and the payment URL,
     * so it can continue to payment.
     */
    override fun saveOrder(form: LoginOrderForm) {
        view.showLoadingDialog()
        interactor.saveOrder(form, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                val response = resp.data as OrderResponse
                view.orderSuccess(response.order_id, response.payment_url)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
    }

    /**
     * Guest counterpart of saveOrder: it sends a different form but handles the OrderResponse
     * exactly the same way.
     */
    override fun saveGuest(form: GuestOrderForm) {
        view.showLoadingDialog()
        interactor.saveGuest(form, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                val response = resp.data as OrderResponse
                view.orderSuccess(response.order_id, response.payment_url)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }

        })
    }
}
