/*
 * Fetches one numbered page of the video list from the REST service, passing the call and the
 * callback to the inherited handleRequest.
 */
package com.ixdalix.android.domain.home.video

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class VideoListInteractor(val context: Context): BaseInteractor(), VideoListContract.Interactor {
    override fun loadData(page: Int, callback: RequestCallback) {
        handleRequest(ApiService.create(context).getVideoList(page), context, callback)
    }
}
