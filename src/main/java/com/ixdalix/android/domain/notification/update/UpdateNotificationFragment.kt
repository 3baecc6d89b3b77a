/*
 * Lists update notifications and serves as the presenter's view. afterView connects the adapter's
 * click and load-more listeners to this fragment and creates the presenter; each onResume resets
 * paging and fetches page 1, while onLoadData requests the following pages. A tapped item is
 * marked read when unread and then opened in the detail activity, which receives the whole item as
 * an extra.
 */
package com.ixdalix.android.domain.notification.update

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseFragment
import com.ixdalix.android.common.DataLoadListener
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.domain.notification.adapter.UpdateNotificationAdapter
import com.ixdalix.android.service.rest.response.notification.NotificationUpdateResponse
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.ViewById
import tr.xip.errorview.ErrorView

@EFragment(R.layout.fragment_notification_update)
open class UpdateNotificationFragment: BaseFragment(), UpdateNotificationContract.View, DataLoadListener, ItemClickListener {
    @ViewById lateinit var notificationList: RecyclerView
    @ViewById lateinit var errorView: ErrorView

    @Bean lateinit var adapter: UpdateNotificationAdapter

    /**
     * lateinit and set only in afterView, which therefore has to run before onResume or onLoadData
     * use it.
     */
    private lateinit var presenter: UpdateNotificationPresenter
    override fun afterView() {
        adapter.setListener(this, this)
        notificationList.layoutManager = LinearLayoutManager(context)
        notificationList.adapter = adapter

        presenter = UpdateNotificationPresenter(this, UpdateNotificationInteractor(requireContext()))
    }

    override fun onResume() {
        super.onResume()
        presenter.onCreate()
        trackScreen("Update Notification ", "Notification")
    }

    /**
     * Page-1 results replace the list and bring it back if an earlier error had hidden it.
     */
    override fun loadNotification(data: List<NotificationUpdateResponse>) {
        adapter.swapData(data.toMutableList())
        hideLoadingDialog()
        errorView.visibility = android.view.View.GONE
        notificationList.visibility = android.view.View.VISIBLE
    }

    override fun addNewNotification(data: List<NotificationUpdateResponse>) {
        adapter.addData(data)
        hideLoadingDialog()
    }

    /**
     * Only the presenter's first-page error path calls this; an empty but successful first page
     * still goes through loadNotification.
     */
    override fun emptyNotification() {
        errorView.visibility = android.view.View.VISIBLE
        notificationList.visibility = android.view.View.GONE
    }

    override fun onLoadData() {
        presenter.loadData()
    }

    override fun onItemClick(pos: Int) {
        val item = adapter.getItem(pos)
        if (!item.is_read) {
            presenter.readNotification(item.notification_id)
        }
        // The item is passed whole as an extra, so the detail screen shows it without another
        // request.
        NotificationUpdateDetailActivity_.intent(context).item(item).start()
    }
}
