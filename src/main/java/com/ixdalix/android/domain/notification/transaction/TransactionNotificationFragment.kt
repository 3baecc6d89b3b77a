/*
 * Shows transaction notifications in a RecyclerView and acts as the presenter's view. afterView
 * wires the adapter's listeners and builds the presenter with a new interactor; every onResume
 * restarts paging from page 1 through presenter.onCreate, and the adapter's load-more callback
 * (onLoadData) asks for the next page. Clicking an item marks it read when needed and opens the
 * order detail screen.
 */
package com.ixdalix.android.domain.notification.transaction

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseFragment
import com.ixdalix.android.common.DataLoadListener
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.domain.myorders.details.NewOrderDetailActivity_
import com.ixdalix.android.domain.notification.adapter.TransactionNotificationAdapter
import com.ixdalix.android.service.rest.response.notification.NotificationTransactionResponse
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.ViewById
import tr.xip.errorview.ErrorView

@EFragment(R.layout.fragment_notification_transaction)
open class TransactionNotificationFragment: BaseFragment(), TransactionNotificationContract.View, DataLoadListener, ItemClickListener {
    @ViewById lateinit var transactionList: RecyclerView
    @ViewById lateinit var errorView: ErrorView

    @Bean lateinit var adapter: TransactionNotificationAdapter

    /**
     * Assigned only in afterView; onResume and onLoadData dereference it, so both must run after
     * afterView or the lateinit access throws.
     */
    private lateinit var presenter: TransactionNotificationPresenter
    override fun afterView() {
        adapter.setListener(this, this)
        transactionList.layoutManager = LinearLayoutManager(context)
        transactionList.adapter = adapter

        presenter = TransactionNotificationPresenter(this, TransactionNotificationInteractor(requireContext()))
    }

    override fun onResume() {
        super.onResume()
        // Restarting here means the list is fetched again from page 1 each time the screen comes
        // back, for example after returning from the order detail screen.
        presenter.onCreate()
        trackScreen("Transaction Notification ", "Notification")
    }

    /**
     * Called for page-1 results: replaces the adapter contents and hides the empty panel in case
     * an earlier error had shown it.
     */
    override fun loadNotification(data: List<NotificationTransactionResponse>) {
        adapter.swapData(data.toMutableList())
        hideLoadingDialog()
        errorView.visibility = android.view.View.GONE
        transactionList.visibility = android.view.View.VISIBLE
    }

    override fun addNewNotification(data: List<NotificationTransactionResponse>) {
        adapter.addData(data)
        hideLoadingDialog()
    }

    override fun emptyNotification() {
        errorView.visibility = android.view.View.VISIBLE
        transactionList.visibility = android.view.View.GONE
    }

    /**
     * Fired by the adapter when it wants more items; the presenter ignores it while a request is
     * in flight or after the last page.
     */
    override fun onLoadData() {
        presenter.loadData()
    }

    override fun onItemClick(pos: Int) {
        val item = adapter.getItem(pos)
        // The read call runs in the background and its success reloads the list via
        // presenter.onCreate, while the detail screen opens without waiting for it.
        if (!item.is_read) {
            presenter.readNotification(item.notification_id)
        }
        NewOrderDetailActivity_.intent(context).id(item.order_id).start()
    }
}
