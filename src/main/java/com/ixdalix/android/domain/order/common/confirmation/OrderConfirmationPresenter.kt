/*
 * Mediates between the confirmation view and its interactor. `onCreate` shows a loading dialog
 * while the profile loads and hides it on both success and error, reporting errors through
 * `showCustomError`. `init` loads the tips without a dialog and ignores errors, so the tips
 * section simply stays as it is. `saveOrder` wraps the save request in a loading dialog and passes
 * the response fields on to `orderSuccess`. Each success path casts `resp.data` to the type the
 * view expects.
 */
package com.ixdalix.android.domain.order.common.confirmation

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.LoginOrderForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.service.rest.response.order.OrderResponse

class OrderConfirmationPresenter(
    view: OrderConfirmationContract.View,
    interactor: OrderConfirmationContract.Interactor
) : BasePresenter<OrderConfirmationContract.View, OrderConfirmationContract.Interactor>(
    view,
    interactor
), OrderConfirmationContract.Presenter {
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

    override fun init(type: Int?) {
        interactor.getInfo(type, object: RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.loadInfo(resp.data as String)
            }

            // A failed tips request is deliberately silent, and the view is left unchanged.
            override fun onError(msg: String, code: Int) {
            }
        })
    }

    override fun saveOrder(form: LoginOrderForm) {
        view.showLoadingDialog()
        interactor.saveOrder(form, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // The save response must carry an `OrderResponse`; its id, message and optional
                // payment URL go straight to the view.
                val data = resp.data as OrderResponse
                view.orderSuccess(data.order_id, data.order_success_message, data.payment_url)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
    }
}
