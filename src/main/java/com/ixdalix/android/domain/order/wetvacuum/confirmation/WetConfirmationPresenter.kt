/*
 * Presenter behind the wet vacuum order confirmation screen: onCreate fetches the account profile,
 * while saveOrder and saveGuest submit a logged-in or guest order through the interactor. Every
 * request shows the loading dialog first and hides it in both the success and error callbacks
 * before passing anything to the view. A successful order response is reduced to its order id and
 * payment URL for view.orderSuccess.
 */
package com.ixdalix.android.domain.order.wetvacuum.confirmation

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.service.rest.response.order.OrderResponse

class WetConfirmationPresenter(
    view: WetConfirmationContract.View,
    interactor: WetConfirmationContract.Interactor,
) : BasePresenter<WetConfirmationContract.View, WetConfirmationContract.Interactor>(
    view,
    interactor,
), WetConfirmationContract.Presenter {

    /**
     * Submits a logged-in order; the callback handling is the same as in saveGuest, and only the
     * form type and interactor call differ.
     */
    override fun saveOrder(form: LoginOrderForm) {
        view.showLoadingDialog()
        interactor.saveOrder(form, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // data comes back as a star-projected type, so it is cast to OrderResponse here to
                // reach order_id and payment_url.
                val response = resp.data as OrderResponse
                view.orderSuccess(response.order_id, response.payment_url)
            }

            // The error code is ignored; only the message reaches the user.
            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
    }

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

    /**
     * Runs the profile request when the screen is created and hands the AccountResponse to
     * view.loadProfile.
     */
    override fun onCreate() {
        view.showLoadingDialog()
        interactor.loadProfile(object : RequestCallback {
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
}
