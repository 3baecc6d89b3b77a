/*
 * Drives an order confirmation screen: it loads the account profile when the screen starts and
 * submits either a logged-in or a guest order form. Each call wraps an interactor request in the
 * view's loading dialog and hides the dialog on both success and error before anything else
 * reaches the view. A successful order hands the order id and payment URL back to the view, and
 * any failure shows the server message as a custom error.
 */
package com.ixdalix.android.domain.order.foggingdisinfectant.confirmation

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.service.rest.response.order.OrderResponse

class DisinfectantConfirmationPresenter(
    view: DisinfectantConfirmationContract.View,
    interactor: DisinfectantConfirmationContract.Interactor
): BasePresenter<DisinfectantConfirmationContract.View, DisinfectantConfirmationContract.Interactor>(view, interactor),
    DisinfectantConfirmationContract.Presenter {

    /**
     * Runs when the screen is created; the response data is cast to AccountResponse, so the
     * profile endpoint must return an account payload.
     */
    override fun onCreate() {
        view.showLoadingDialog()
        interactor.loadProfile(object: RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                view.loadProfile(resp.data as AccountResponse)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
    }

    /**
     * Submits an order for a signed-in user; saveGuest below follows the same flow with a guest
     * form and reads the same OrderResponse fields.
     */
    override fun saveOrder(form: LoginOrderForm) {
        view.showLoadingDialog()
        interactor.saveOrder(form, object: RequestCallback {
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

    override fun saveGuest(form: GuestOrderForm) {
        view.showLoadingDialog()
        interactor.saveGuest(form, object: RequestCallback {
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
