/*
 * Wraps the update-notification API: one ApiService built from the context at construction
 * supplies the paged list call and the read-marking call, and each is passed with the context and
 * the caller's callback to the inherited handleRequest.
 */
package com.ixdalix.android.domain.notification.update

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.notification.ReadNotificationForm

class UpdateNotificationInteractor constructor(val context: Context) : BaseInteractor(), UpdateNotificationContract.Interactor {
    val apiService: ApiService = ApiService.create(context)
    override fun loadData(page: Int, callback: RequestCallback) {
        handleRequest(apiService.getNotifUpdate(page), context, callback)
    }

    override fun readNotification(form: ReadNotificationForm, callback: RequestCallback) {
        handleRequest(apiService.readNotification(form), context, callback)
    }

}
