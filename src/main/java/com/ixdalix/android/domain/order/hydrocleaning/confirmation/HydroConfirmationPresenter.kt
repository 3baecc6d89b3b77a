/*
 * Drives the hydro-cleaning confirmation screen by passing profile loading and order submission to
 * the interactor and turning each asynchronous result into view calls. Every request shows the
 * loading dialog before the call and hides it in both the success and error callbacks, so the two
 * calls stay paired. Errors reach the view as the message text only, and the numeric code is
 * ignored.
 */
package com.ixdalix.android.domain.order.hydrocleaning.confirmation

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.service.rest.response.order.OrderResponse

class HydroConfirmationPresenter(view: HydroConfirmationContract.View,
  interactor: HydroConfirmationContract.Interactor):
  BasePresenter<HydroConfirmationContract.View, HydroConfirmationContract.Interactor>(view, interactor),
  HydroConfirmationContract.Presenter{

  override fun onCreate() {
    view.showLoadingDialog()
    interactor.loadProfile(object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        view.hideLoadingDialog()
        // The cast assumes the profile payload is an AccountResponse; any other type throws
        // ClassCastException inside the callback.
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
        // Both order paths expect an OrderResponse payload and give the view its order id and
        // payment URL, so logged-in and guest orders finish the same way.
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
   * Follows the same flow as saveOrder, but sends the guest form through the interactor's guest
   * request.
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
