/*
 * Drives an order rating screen: init fetches the order detail and then the tip options, and
 * saveFeedback posts the rating. The loading dialog opened in init stays up across both requests
 * and closes only when the tips request ends or either request fails.
 */
package com.ixdalix.android.domain.myorders.rating

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.FeedbackForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.myorder.OrderDetailResponse
import com.ixdalix.android.service.rest.response.order.CleanerTips

class OrderRatingPresenter(view: OrderRatingContract.View, interactor: OrderRatingContract.Interactor) :
  BasePresenter<OrderRatingContract.View, OrderRatingContract.Interactor>(view, interactor),
  OrderRatingContract.Presenter {

  override fun init(id: Int) {
    view.showLoadingDialog()
    interactor.loadDetail(id, object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        val response = resp.data as OrderDetailResponse
        view.setDetail(response)
        // The tips request starts only after the detail arrives. The dialog is left open here so
        // onCreate's callbacks can close it.
        onCreate()
      }

      override fun onError(msg: String, code: Int) {
        view.hideLoadingDialog()
        view.showCustomError(msg)
      }
    })
  }

  override fun onCreate() {
    interactor.loadTips(object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        view.hideLoadingDialog()
        val list = resp.data as List<CleanerTips>
        view.setTips(list)
      }

      override fun onError(msg: String, code: Int) {
        view.hideLoadingDialog()
        view.showCustomError(msg)
      }
    })
  }

  override fun saveFeedback(id: Int, rating: Int, comment: String, tip: CleanerTips?) {
    view.showLoadingDialog()
    // The tip is optional; when none is selected, the form gets a null tip id.
    interactor.saveFeedback(FeedbackForm(id, rating, comment, tip?.tip_id, 0, 0, 0, 0), object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        view.hideLoadingDialog()
        view.feedbackSuccess(resp.data as String)
      }

      override fun onError(msg: String, code: Int) {
        view.hideLoadingDialog()
        view.showCustomError(msg)
      }
    })
  }
}
