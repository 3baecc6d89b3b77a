/*
 * Connects the confirmation view to the interactor: each request shows a loading dialog, hides it
 * on success or error, and either passes the typed data to the view or shows the error message.
 * onCreate loads the profile, and saveSurvey submits the order and reports the new id and payment
 * URL.
 */
package com.ixdalix.android.domain.order.survey.confirmation

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.SurveyOrderForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.service.rest.response.order.OrderResponse

class SurveyOrderConfirmationPresenter(view: SurveyOrderConfirmationContract.View, interactor: SurveyOrderConfirmationContract.Interactor)
  : BasePresenter<SurveyOrderConfirmationContract.View, SurveyOrderConfirmationContract.Interactor>(view, interactor), SurveyOrderConfirmationContract.Presenter {

  /**
   * Called by the activity just after it builds this presenter.
   */
  override fun onCreate() {
    view.showLoadingDialog()
    interactor.loadProfile(object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        view.hideLoadingDialog()
        // The response data is cast to AccountResponse, so a payload of another type throws here.
        view.loadProfile(resp.data as AccountResponse)
      }

      // The error code is ignored; only the message reaches the user.
      override fun onError(msg: String, code: Int) {
        view.hideLoadingDialog()
        view.showCustomError(msg)
      }
    })
  }

  override fun saveSurvey(form: SurveyOrderForm) {
    view.showLoadingDialog()
    interactor.saveSurvey(form, object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        view.hideLoadingDialog()
        val response = resp.data as OrderResponse
        // payment_url is forwarded as is, so a null value makes the view show the popup without a
        // payment step.
        view.orderSuccess(response.order_id, response.payment_url)
      }

      override fun onError(msg: String, code: Int) {
        view.hideLoadingDialog()
        view.showCustomError(msg)
      }
    })
  }
}
