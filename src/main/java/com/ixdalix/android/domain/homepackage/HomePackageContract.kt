/*
 * Defines the home package screen's contract: the Interactor starts the package list and
 * notification count requests with callbacks, and the View receives each parsed result.
 */
package com.ixdalix.android.domain.homepackage

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.notification.NotificationCount
import com.ixdalix.android.service.rest.response.order.PackageOrderResponse

interface HomePackageContract {

  interface View : IBaseView {
    fun loadData(data: List<PackageOrderResponse>)
    fun loadNotificationCount(data: NotificationCount)
  }

  /**
   * Declares no members and only marks the presenter type.
   */
  interface Presenter {}

  interface Interactor : IBaseInteractor {
    fun loadData(callback: RequestCallback)
    fun getNotificationCount(callback: RequestCallback)
  }
}
