/*
 * Links the prepaid home screen's parts. The interactor fetches the notification counts through a
 * callback, and the view shows the result. The presenter contract declares no members.
 */
package com.ixdalix.android.domain.homeprepaid

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.notification.NotificationCount

interface HomePrepaidContract {
    interface Interactor : IBaseInteractor {
        fun getNotificationCount(callback: RequestCallback)
    }

    interface View : IBaseView {
        fun loadNotificationCount(data: NotificationCount)
    }

    interface Presenter {
    }
}
