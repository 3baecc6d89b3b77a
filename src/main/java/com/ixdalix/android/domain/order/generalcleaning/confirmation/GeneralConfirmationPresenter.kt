/*
 * Each operation shows the loading dialog, starts one interactor request, and in both callbacks
 * hides the dialog before passing the result or the error message to the view. onCreate fetches
 * the profile, and the activity calls it only in the logged-in flow. The two save methods differ
 * only in form type and interactor call, and both end in orderSuccess. Response data is cast to
 * the expected type without a check.
 */
package com.ixdalix.android.domain.order.generalcleaning.confirmation

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.service.rest.response.order.OrderResponse

class GeneralConfirmationPresenter(view: GeneralConfirmationContract.View, interactor: GeneralConfirmationContract.Interactor) :
    BasePresenter<GeneralConfirmationContract.View, GeneralConfirmationContract.Interactor>(view, interactor),
    GeneralConfirmationContract.Presenter {

    override fun onCreate() {
        view.showLoadingDialog()
        interactor.loadProfile(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // Assumes the profile response's data is an AccountResponse; any other type makes
                // the cast throw inside the callback.
                view.loadProfile(resp.data as AccountResponse)
            }

            // Only the message reaches the view; the numeric code is not passed on.
            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
    }

    override fun saveOrder(form: LoginOrderForm) {
        view.showLoadingDialog()
        interactor.saveOrder(form, object: RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                val response = resp.data as OrderResponse
                // payment_url decides what the view does next: non-null opens payment, null shows
                // the pending popup.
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
                // Same cast and hand-off as saveOrder, so both order kinds share the view's
                // follow-up path.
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
