/*
 * Connects the confirmation view to its interactor for three requests: loading the profile on
 * creation, and saving an order with either a LoginOrderForm or a GuestOrderForm. Each request
 * shows the view's loading dialog and passes an anonymous RequestCallback to the interactor. Both
 * outcomes hide that dialog before anything else, so the spinner is cleared whether the call
 * succeeds or fails.
 */
package com.ixdalix.android.domain.order.carcleaning.confirmation

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.service.rest.response.order.OrderResponse

class CarConfirmationPresenter(
    view: CarConfirmationContract.View, interactor: CarConfirmationContract.Interactor)
    : BasePresenter<CarConfirmationContract.View, CarConfirmationContract.Interactor>(view, interactor), CarConfirmationContract.Presenter {

    /**
     * Fetches the account as soon as the presenter starts, so the view can fill in profile fields.
     */
    override fun onCreate() {
        view.showLoadingDialog()
        interactor.loadProfile(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // The payload is cast directly, so any data other than a non-null AccountResponse
                // raises an exception.
                val data = resp.data as AccountResponse
                view.loadProfile(data)
            }

            // Only the message reaches the user; the numeric code is dropped here and in the other
            // error paths.
            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
    }

    override fun saveOrder(form: LoginOrderForm) {
        view.showLoadingDialog()
        interactor.saveOrder(form, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                val data = resp.data as OrderResponse
                // The view receives the order id together with the payment URL, which it needs to
                // continue to payment.
                view.orderSuccess(data.order_id, data.payment_url)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
    }

    /**
     * Handled exactly like saveOrder, except for the form type and the interactor method it calls.
     */
    override fun saveGuest(form: GuestOrderForm) {
        view.showLoadingDialog()
        interactor.saveGuest(form, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                val data = resp.data as OrderResponse
                view.orderSuccess(data.order_id, data.payment_url)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
    }
}
