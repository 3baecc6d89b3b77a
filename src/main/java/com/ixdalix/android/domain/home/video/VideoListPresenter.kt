/*
 * Drives paging for the video list. page starts at 1, and each successful non-empty response
 * advances it. An empty page or an error sets it to -1, so later loadData calls do nothing. The
 * loading flag keeps requests from overlapping while the adapter keeps asking for more.
 */
package com.ixdalix.android.domain.home.video

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.home.VideoResponse

class VideoListPresenter(view: VideoListContract.View, interactor: VideoListContract.Interactor) :
    BasePresenter<VideoListContract.View, VideoListContract.Interactor>(view, interactor), VideoListContract.Presenter {

    private var page: Int = 1
    private var loading: Boolean = false

    override fun onCreate() {
        page = 1
        loadData()
    }

    override fun loadData() {
        // page is set to -1 once no further pages are available
        if (page <= 0 || loading) return
        // Set before the request so that repeated binds of the last row cannot start a second
        // fetch for the same page.
        loading = true

        view.showLoadingDialog()
        interactor.loadData(page, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val data = resp.data as List<VideoResponse>
                if (data.isEmpty()) {
                    if (page == 1) view.loadError()
                    page = -1
                } else {
                    // Page 1 replaces the adapter's items through loadData, and later pages are
                    // appended through addData; page then advances, for example from 2 to 3.
                    if (page > 1) {
                        view.addData(data)
                    } else {
                        view.loadData(data)
                    }
                    page++
                }

                loading = false
                view.hideLoadingDialog()
            }

            override fun onError(msg: String, code: Int) {
                loading = false
                view.hideLoadingDialog()
                // Only a failure on the first page is reported to the view, but any error ends
                // paging.
                if (page == 1) view.loadError()
                page = -1
            }
        })
    }
}
