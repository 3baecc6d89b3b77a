/*
 * Each call builds an ApiService from the stored context and passes the notification-count
 * request, the context and the caller's callback to the inherited handleRequest.
 */
package com.ixdalix.android.domain.myorders

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class MyOrdersInteractor(val context: Context) : BaseInteractor(), MyOrdersContract.Interactor {
    override fun getNotificationCount(callback: RequestCallback) {
        val api = ApiService.create(context)
        handleRequest(api.getNotificationCount(), context, callback)
    }
}
