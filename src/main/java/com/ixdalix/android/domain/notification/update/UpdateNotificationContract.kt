/*
 * Declares the update-notification screen's roles: the view shows replaced or appended pages or an
 * empty state, the interactor calls the network with an explicit page, and the presenter exposes
 * paging plus marking read by id only.
 */
package com.ixdalix.android.domain.notification.update

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.notification.ReadNotificationForm
import com.ixdalix.android.service.rest.response.notification.NotificationUpdateResponse

interface UpdateNotificationContract {
    interface View : IBaseView {
        fun loadNotification(data: List<NotificationUpdateResponse>)
        fun addNewNotification(data: List<NotificationUpdateResponse>)
        fun emptyNotification()
    }
    interface Interactor : IBaseInteractor  {
        fun loadData(page: Int, callback: RequestCallback)
        /**
         * The presenter fills the form's type field, so the same apiService.readNotification call
         * serves both notification kinds.
         */
        fun readNotification(form: ReadNotificationForm, callback: RequestCallback)
    }
    interface Presenter {
        fun loadData()
        fun readNotification(id: Int)
    }
}
