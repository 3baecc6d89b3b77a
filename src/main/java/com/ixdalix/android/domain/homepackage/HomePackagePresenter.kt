/*
 * Drives the home package screen in one onCreate call. It loads the package list behind a loading
 * dialog and fetches notification counts, then forwards each result to the view.
 */
package com.ixdalix.android.domain.homepackage

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.domain.homepackage.HomePackageContract.Interactor
import com.ixdalix.android.domain.homepackage.HomePackageContract.View
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.notification.NotificationCount
import com.ixdalix.android.service.rest.response.order.PackageOrderResponse

class HomePackagePresenter(view: View, interactor: Interactor) : BasePresenter<View, Interactor>(view, interactor),
    HomePackageContract.Presenter {

  override fun onCreate() {
    view.showLoadingDialog()
    // Both requests are started right away. The loading dialog tracks only the package list, not
    // the count request.
    interactor.loadData(object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        view.hideLoadingDialog()
        // The cast checks only that data is a List. Its element type is not checked at runtime.
        view.loadData(resp.data as List<PackageOrderResponse>)
      }

      override fun onError(msg: String, code: Int) {
        view.hideLoadingDialog()
        view.showNetworkError()
      }
    })

    interactor.getNotificationCount(object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        val data = resp.data as NotificationCount
        view.loadNotificationCount(data)
      }

      // A failed count request is ignored, so the badges keep their previous state.
      override fun onError(msg: String, code: Int) {}
    })
  }
}
