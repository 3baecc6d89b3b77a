/*
 * Connects the confirmation view to its interactor. Each request shows the loading dialog first,
 * and both the success and error paths hide it. A profile failure is silent, while an order
 * failure shows the server message.
 */
package com.ixdalix.android.domain.order.packageorder.confirmation

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.PackageOrderForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.service.rest.response.order.OrderResponse

class PackageOrderConfirmPresenter(
        view: PackageOrderConfirmContract.View,
        interactor: PackageOrderConfirmContract.Interactor
): BasePresenter<
        PackageOrderConfirmContract.View,
        PackageOrderConfirmContract.Interactor>(view, interactor),
        PackageOrderConfirmContract.Presenter {

    override fun onCreate() {
        view.showLoadingDialog()
        interactor.loadProfile(object: RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // The cast throws if data is not an AccountResponse.
                val response = resp.data as AccountResponse
                view.loadProfile(response)
            }

            // Without a profile, loadData never runs, so the screen's fields stay unfilled.
            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
            }

        })
    }

    override fun saveOrder(form: PackageOrderForm) {
        view.showLoadingDialog()
        interactor.saveOrder(form, object: RequestCallback{
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // A null payment_url tells the view to skip online payment and show a pending
                // popup.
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
