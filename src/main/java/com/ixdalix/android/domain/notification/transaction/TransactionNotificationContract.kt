/*
 * Defines the three roles of the transaction-notification screen: the view receives whole or
 * appended pages of notifications or an empty state, the interactor issues network calls by
 * explicit page number, and the presenter hides paging behind a parameterless loadData.
 */
package com.ixdalix.android.domain.notification.transaction

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.notification.ReadNotificationForm
import com.ixdalix.android.service.rest.response.notification.NotificationTransactionResponse

interface TransactionNotificationContract {
    interface View : IBaseView {
        /**
         * Replaces the shown list; addNewNotification appends a later page and emptyNotification
         * switches to the empty panel, as the fragment implements them.
         */
        fun loadNotification(data: List<NotificationTransactionResponse>)
        fun addNewNotification(data: List<NotificationTransactionResponse>)
        fun emptyNotification()
    }
    interface Interactor : IBaseInteractor  {
        fun loadData(page: Int, callback: RequestCallback)
        fun readNotification(form: ReadNotificationForm, callback: RequestCallback)
    }
    interface Presenter {
        fun loadData()
        fun readNotification(id: Int)
    }
}
