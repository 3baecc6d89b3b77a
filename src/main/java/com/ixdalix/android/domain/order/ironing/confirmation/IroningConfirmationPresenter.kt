/*
 * Connects the confirmation view to the interactor. Each of its three actions shows the loading
 * dialog, starts one request and, in both callback branches, hides the dialog before any further
 * view call. Success casts resp.data to the type that request returns, and errors show only the
 * message text, ignoring the code. The presenter keeps no state of its own; the view and
 * interactor come from BasePresenter.
 */
package com.ixdalix.android.domain.order.ironing.confirmation

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.service.rest.response.order.OrderResponse

class IroningConfirmationPresenter (view: IroningConfirmationContract.View,
                                    interactor: IroningConfirmationContract.Interactor): BasePresenter<IroningConfirmationContract.View, IroningConfirmationContract.Interactor>(view, interactor), IroningConfirmationContract.Presenter {

    /**
     * Called by the activity only when the confirm model has no fullName, so the profile supplies
     * the contact fields.
     */
    override fun onCreate() {
        view.showLoadingDialog()
        interactor.loadProfile(object : RequestCallback {

            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // The cast assumes the profile response carries an AccountResponse; any other
                // payload throws ClassCastException inside the callback.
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
        interactor.saveOrder(form, object : RequestCallback {

            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // Both the logged-in and guest saves return an OrderResponse, and a null
                // payment_url leads the view straight to the pending popup.
                val response = (resp.data as OrderResponse)
                view.orderSuccess(response.order_id, response.payment_url)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }

        })
    }

    /**
     * Mirrors saveOrder exactly except for the form type and endpoint, so changes to result
     * handling need to be made in both places.
     */
    override fun saveGuest(form: GuestOrderForm) {
        view.showLoadingDialog()
        interactor.saveGuest(form, object : RequestCallback {

            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                val response = (resp.data as OrderResponse)
                view.orderSuccess(response.order_id, response.payment_url)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }

        })
    }

}
