/*
 * Shows a paged list of videos in a RecyclerView. afterView wires the adapter, list and presenter,
 * then starts loading the first page. The presenter pushes results back through loadData and
 * addData. The adapter asks for more through onLoadData when its last row binds, and a tap opens a
 * bottom sheet for that row's item.
 */
package com.ixdalix.android.domain.home.video

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.DataLoadListener
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.domain.home.dialog.VideoDialogBottomSheet
import com.ixdalix.android.domain.home.video.adapter.VideoListAdapter
import com.ixdalix.android.service.rest.response.home.VideoResponse

open class VideoListActivity : BaseActivity(), VideoListContract.View, ItemClickListener, DataLoadListener {

    private lateinit var presenter: VideoListPresenter

    lateinit var videoList: RecyclerView
    lateinit var adapter: VideoListAdapter

    override fun afterView() {
        hasToolbar()
        hasCloseButton()
        setPageTitle("Video")

        // Listeners are set before the adapter is attached because the adapter's listener fields
        // are lateinit and are read when rows are created and bound.
        adapter.setListener(this, this)

        videoList.layoutManager = LinearLayoutManager(this)
        videoList.adapter = adapter

        // The presenter is built last; its onCreate sends the first request, whose results land in
        // the adapter wired above.
        presenter = VideoListPresenter(this, VideoListInteractor(this))
        presenter.onCreate()
    }

    override fun onResume() {
        super.onResume()
        trackScreen("Video Promo", "Home")
    }

    override fun loadData(data: List<VideoResponse>) {
        adapter.swapData(data)
    }

    override fun addData(data: List<VideoResponse>) {
        adapter.addData(data)
    }

    override fun loadError() {

    }

    override fun onItemClick(pos: Int) {
        val item = adapter.getItem(pos)
        VideoDialogBottomSheet.newInstance(item).show(supportFragmentManager, "VideoDialog")
    }

    override fun onLoadData() {
        presenter.loadData()
    }
}
