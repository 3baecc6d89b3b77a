/*
 * Fetches the tutorial list by handing the API call to the base interactor's handleRequest, which
 * reports the outcome to the given callback.
 */
package com.ixdalix.android.domain.home.tutorial

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class TutorialInteractor(val context: Context) : BaseInteractor(), TutorialContract.Interactor {
    override fun getData(callback: RequestCallback) {
        handleRequest(
            ApiService.create(context).getTutorial(),
            context,
            callback
        )
    }
}
