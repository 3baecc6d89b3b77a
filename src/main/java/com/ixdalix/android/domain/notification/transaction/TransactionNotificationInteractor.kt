/*
 * Issues the transaction-notification network calls: each method builds a request on an ApiService
 * created once per interactor from the given context and passes it, with that context and the
 * presenter's callback, to the inherited handleRequest.
 */
package com.ixdalix.android.domain.notification.transaction

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.notification.ReadNotificationForm

class TransactionNotificationInteractor constructor(val context: Context) : BaseInteractor(), TransactionNotificationContract.Interactor {
    val apiService: ApiService = ApiService.create(context)
    override fun loadData(page: Int, callback: RequestCallback) {
        handleRequest(apiService.getNotifTransaction(page), context, callback)
    }

    override fun readNotification(form: ReadNotificationForm, callback: RequestCallback) {
        handleRequest(apiService.readNotification(form), context, callback)
    }
}
