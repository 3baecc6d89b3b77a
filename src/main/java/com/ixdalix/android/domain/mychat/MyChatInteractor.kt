/*
 * Fetches the my-chat data by building the getMyChat call from ApiService and passing it, with the
 * caller's callback, to the inherited handleRequest.
 */
package com.ixdalix.android.domain.mychat

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class MyChatInteractor(val context: Context) : BaseInteractor(), MyChatContract.Interactor {

    override fun loadData(callback: RequestCallback) {
        val call = ApiService.create(context).getMyChat()

        handleRequest(call, context, callback)
    }
}
