/*
 * Builds the tutorial detail request for a key through ApiService, then passes it to the inherited
 * handleRequest, which reports the outcome to the given callback.
 */
package com.ixdalix.android.domain.home.tutorial.detail

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class TutorialDetailInteractor(val context: Context) : BaseInteractor(),
    TutorialDetailContract.Interactor {

    override fun getData(key: Int, callback: RequestCallback) {
        val call = ApiService.create(context).getTutorialDetail(key)
        handleRequest(call, context, callback)
    }

}
