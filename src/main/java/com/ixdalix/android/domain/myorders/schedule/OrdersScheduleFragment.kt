/*
 * Shows the order schedule as a paged list with pull to refresh, driven by
 * OrdersSchedulePresenter. afterView attaches newOrderScheduleAdapter and creates the presenter.
 * onResume and each swipe restart loading from the first page, and onLoadData asks for the next
 * page. The presenter answers through the View methods, which swap or append adapter data and
 * switch between the list and errorView.
 */
package com.ixdalix.android.domain.myorders.schedule

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseFragment
import com.ixdalix.android.common.DataLoadListener
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.domain.myorders.adapter.NewOrderScheduleAdapter
import com.ixdalix.android.domain.myorders.adapter.OrderScheduleAdapter
import com.ixdalix.android.domain.myorders.details.NewOrderDetailActivity_
import com.ixdalix.android.domain.myorders.dialog.OrderStatusHistoryDialogFragment
import com.ixdalix.android.domain.myorders.model.OrderData
import com.ixdalix.android.service.rest.response.myorder.MyOrderResponse

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.ViewById

import tr.xip.errorview.ErrorView

@EFragment(R.layout.fragment_orders_schedule)
open class OrdersScheduleFragment : BaseFragment(), OrdersScheduleContract.View, ItemClickListener, DataLoadListener {

  @ViewById(R.id.order_schedule)
  lateinit var orderSchedule: RecyclerView

  @ViewById(R.id.refresh)
  lateinit var swipeRefresh: SwipeRefreshLayout

  @ViewById(R.id.error_view)
  lateinit var errorView: ErrorView

  @Bean
  lateinit var orderScheduleAdapter: OrderScheduleAdapter

  @Bean
  lateinit var newOrderScheduleAdapter: NewOrderScheduleAdapter

  private lateinit var presenter: OrdersSchedulePresenter

  @AfterViews
  override fun afterView() {
    orderSchedule.layoutManager = LinearLayoutManager(context)
    // The fragment is passed twice because it implements both ItemClickListener and
    // DataLoadListener. The extra listener shows the tapped item's status history in a dialog.
    newOrderScheduleAdapter.setListener(this, this, object : ItemClickListener {
      override fun onItemClick(pos: Int) {
        val item = newOrderScheduleAdapter.getItem(pos)
        OrderStatusHistoryDialogFragment.newInstance(item.history_order_status).show(childFragmentManager, "StatusDialog")
      }
    })
    orderSchedule.adapter = newOrderScheduleAdapter

    // presenter is lateinit and assigned only here, so onResume depends on afterView having run
    // first.
    presenter = OrdersSchedulePresenter(this, OrdersScheduleInteractor(requireContext()))

    swipeRefresh.setOnRefreshListener {
      // The swipe spinner is cleared at once and the presenter's loading dialog shows progress
      // instead. onCreate resets paging to page 1.
      swipeRefresh.isRefreshing = false
      presenter.onCreate()
    }
  }

  override fun onResume() {
    super.onResume()
    // The list is fetched again from page 1 each time the fragment resumes.
    presenter.onCreate()
  }

  override fun onItemClick(pos: Int) {
    val item = newOrderScheduleAdapter.getItem(pos)
    NewOrderDetailActivity_.intent(context).id(item.id).start()
  }

  override fun loadData(data: List<OrderData>) {
    orderScheduleAdapter.swapData(data)
    errorView.visibility = View.GONE
    orderSchedule.visibility = View.VISIBLE
  }

  override fun addData(data: List<OrderData>) {
    orderScheduleAdapter.addData(data)
  }

  override fun loadNewData(data: List<MyOrderResponse>) {
    // A presenter callback can arrive after the fragment's view is gone; in that case the
    // view-bound fields are left alone.
    if (view == null) return
    newOrderScheduleAdapter.swapData(data)
    errorView.visibility = View.GONE
    orderSchedule.visibility = View.VISIBLE
    if (swipeRefresh.isRefreshing) {
      swipeRefresh.isRefreshing = false
    }
  }

  override fun addNewData(data: List<MyOrderResponse>) {
    newOrderScheduleAdapter.addData(data)
  }

  override fun onLoadData() {
    presenter.loadNewData()
  }

  override fun loadError() {
    errorView.visibility = View.VISIBLE
    orderSchedule.visibility = View.GONE
  }
}
