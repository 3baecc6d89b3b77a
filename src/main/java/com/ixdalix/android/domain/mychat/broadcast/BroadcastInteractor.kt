/*
 * Requests one page of broadcasts from the REST service and passes the call to BaseInteractor's
 * handleRequest, together with the caller's callback.
 */
package com.ixdalix.android.domain.mychat.broadcast

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class BroadcastInteractor(val context: Context) : BaseInteractor(), BroadcastContract.Interactor {
    override fun loadData(page: Int, callback: RequestCallback) {
        handleRequest(ApiService.create(context).getBroadcasts(page), context, callback)
    }
}
