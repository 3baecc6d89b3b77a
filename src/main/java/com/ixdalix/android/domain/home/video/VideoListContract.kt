/*
 * Declares the video list roles: the View takes a first page, appended pages or an error, the
 * Presenter exposes paging, and the Interactor fetches one numbered page into a RequestCallback.
 */
package com.ixdalix.android.domain.home.video

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.home.VideoResponse

interface VideoListContract {
    interface View : IBaseView {
        fun loadData(data: List<VideoResponse>)
        fun addData(data: List<VideoResponse>)
        fun loadError()
    }

    interface Presenter {
        fun loadData()
    }

    interface Interactor : IBaseInteractor {
        fun loadData(page: Int, callback: RequestCallback)
    }
}
