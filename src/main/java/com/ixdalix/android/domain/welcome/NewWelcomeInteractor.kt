/*
 * Fetches the main info through an ApiService built from the stored context and passes that call,
 * together with the given callback, to handleRequest.
 */
package com.ixdalix.android.domain.welcome

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class NewWelcomeInteractor(val context: Context) : BaseInteractor(), NewWelcomeContract.Interactor {

    override fun loadData(callback: RequestCallback) {
        handleRequest(ApiService.create(context).getMainInfo(), context, callback)
    }

}
