/*
 * Mediates between the confirmation view and the interactor. Each action shows a loading dialog
 * and starts one interactor request. On either outcome it hides the dialog before handing the data
 * or error message to the view. onCreate loads the profile, while saveOrder and saveGuest submit a
 * form and pass the order id and optional payment URL to orderSuccess.
 */
package com.ixdalix.android.domain.order.moveincleaning.confirmation

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.service.rest.response.order.OrderResponse

class MoveConfirmationPresenter(view: MoveConfirmationContract.View, interactor: MoveConfirmationContract.Interactor) :
    BasePresenter<MoveConfirmationContract.View, MoveConfirmationContract.Interactor>(view, interactor),
    MoveConfirmationContract.Presenter {

    override fun onCreate() {
        view.showLoadingDialog()
        interactor.loadProfile(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // Casts without a check, so a data object of any other type throws
                // ClassCastException.
                view.loadProfile(resp.data as AccountResponse)
            }

            // The error code is ignored; only the message reaches the view.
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
                // Unchecked cast to OrderResponse. A null payment_url makes the activity skip the
                // payment screen.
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
     * Behaves the same as saveOrder; only the interactor request and the form type differ.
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
