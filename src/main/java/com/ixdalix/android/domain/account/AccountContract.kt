/*
 * Groups the three roles of the account feature. The Presenter takes user actions, and the
 * Interactor runs requests that report back through a RequestCallback. The View receives loaded
 * account data, logout success and the notification count.
 */
package com.ixdalix.android.domain.account

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.profile.FormUpload
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.service.rest.response.notification.NotificationCount

interface AccountContract {

    interface Presenter {
        fun logout()

        fun uploadProfile(image: String)
    }

    interface Interactor: IBaseInteractor {
        fun loadData(callback: RequestCallback)

        fun logout(callback: RequestCallback)

        /**
         * This takes a FormUpload and reports through the callback, whereas the Presenter's
         * uploadProfile takes a plain image string.
         */
        fun uploadProfile(form: FormUpload, callback: RequestCallback)

        fun getNotificationCount(callback: RequestCallback)
    }

    interface View: IBaseView {
        fun loadSuccess(accountResponse: AccountResponse)

        fun logoutSuccess()

        fun loadNotificationCount(data: NotificationCount)
    }
}
