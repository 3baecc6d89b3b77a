/*
 * Fetches notification counts by creating the API client with the given context and passing the
 * call, context and callback to the base class's handleRequest.
 */
package com.ixdalix.android.domain.homeprepaid

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class HomePrepaidInteractor(val context: Context) : BaseInteractor(), HomePrepaidContract.Interactor {
    override fun getNotificationCount(callback: RequestCallback) {
        val api = ApiService.create(context)
        val call = api.getNotificationCount()
        handleRequest(call, context, callback)
    }
}
