/*
 * Defines the view, presenter and interactor roles for the orders screen. The interactor fetches
 * notification counts and reports back through a RequestCallback. The view receives the resulting
 * NotificationCount to display.
 */
package com.ixdalix.android.domain.myorders

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.notification.NotificationCount

interface MyOrdersContract {
    interface View : IBaseView {
        fun loadNotificationCount(data: NotificationCount)
    }

    interface Presenter

    interface Interactor : IBaseInteractor {
        fun getNotificationCount(callback: RequestCallback)
    }
}
