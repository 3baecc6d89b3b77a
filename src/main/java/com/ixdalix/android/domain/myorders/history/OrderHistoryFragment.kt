/*
 * Lists past orders in a RecyclerView backed by NewOrderHistoryAdapter, with pull-to-refresh and
 * an error view. Tapping an item opens its status history, and a rating dialog sends feedback.
 * AndroidAnnotations binds the views, and afterView then wires the listeners and creates the
 * presenter. onResume and the refresh gesture both restart loading through presenter.onCreate.
 * Results come back through the View methods. The order being rated is kept in waitFeedback
 * between onRating and onSubmit.
 */
package com.ixdalix.android.domain.myorders.history

import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseFragment
import com.ixdalix.android.common.DataLoadListener
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.domain.myorders.adapter.HistoryClickListener
import com.ixdalix.android.domain.myorders.adapter.NewOrderHistoryAdapter
import com.ixdalix.android.domain.myorders.adapter.OrderHistoryAdapter
import com.ixdalix.android.domain.myorders.details.NewOrderDetailActivity_
import com.ixdalix.android.domain.myorders.dialog.DialogRatingCallback
import com.ixdalix.android.domain.myorders.dialog.OrderRatingDialogFragment
import com.ixdalix.android.domain.myorders.dialog.OrderStatusHistoryDialogFragment
import com.ixdalix.android.domain.myorders.model.OrderData
import com.ixdalix.android.service.rest.response.myorder.MyOrderResponse
import com.ixdalix.android.service.rest.response.order.CleanerTips

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.ViewById

import tr.xip.errorview.ErrorView

@EFragment(R.layout.fragment_order_history)
open class OrderHistoryFragment: BaseFragment(), OrderHistoryContract.View,
    HistoryClickListener, DataLoadListener, DialogRatingCallback {

    @ViewById
    lateinit var swipeRefresh: SwipeRefreshLayout

    @ViewById
    lateinit var orderHistory: RecyclerView

    @ViewById
    lateinit var errorView: ErrorView

    lateinit var adapter: OrderHistoryAdapter

    lateinit var newAdapter: NewOrderHistoryAdapter

    private lateinit var presenter: OrderHistoryPresenter
    /**
     * Set in onRating; onSubmit needs it to know which order id the feedback belongs to.
     */
    private var waitFeedback: MyOrderResponse? = null
    /**
     * Empty until setTips runs. The rating dialog gets whatever list is held at the moment it
     * opens.
     */
    private var tips: MutableList<CleanerTips> = mutableListOf()


    @AfterViews
    override fun afterView() {
        orderHistory.layoutManager = LinearLayoutManager(context)
        adapter.setListener(this, this)
        // The third listener handles item taps by opening a dialog with that order's status
        // history.
        newAdapter.setListener(this, this, object : ItemClickListener {
            override fun onItemClick(pos: Int) {
                val order = newAdapter.getItem(pos).history_order_status
                val dialog = OrderStatusHistoryDialogFragment.newInstance(order)
                dialog.show(childFragmentManager, "StatusDialog")
            }

        })
        orderHistory.adapter = newAdapter

        // Created here, so onResume and the refresh listener both depend on afterView having run
        // first.
        presenter = OrderHistoryPresenter(this, OrderHistoryInteractor(requireContext()))

        swipeRefresh.setOnRefreshListener {
            // The spinner is cleared at once, not when the reloaded data arrives.
            swipeRefresh.isRefreshing = false
            presenter.onCreate()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the list is fetched again each time the fragment comes back
        // to the foreground.
        presenter.onCreate()
    }

    override fun loadData(data: List<OrderData>) {
        adapter.swapData(data.toMutableList())
        orderHistory.visibility = View.VISIBLE
        errorView.visibility = View.GONE
    }

    override fun addData(data: List<OrderData>) {
        adapter.addData(data)
    }

    override fun loadNewData(data: List<MyOrderResponse>) {
        // swapData replaces the whole list, whereas addNewData below appends a further page.
        newAdapter.swapData(data.toMutableList())
        orderHistory.visibility = View.VISIBLE
        errorView.visibility = View.GONE
    }

    override fun addNewData(data: List<MyOrderResponse>) {
        newAdapter.addData(data)
    }

    override fun setTips(tips: List<CleanerTips>) {
        this.tips = tips.toMutableList()
    }

    override fun feedBackSuccess() {
        Toast.makeText(context, getString(R.string.info_thanks_feedback), Toast.LENGTH_SHORT).show()
    }

    override fun onLoadData() {
        // Forwards the adapter's request for more items to the presenter.
        presenter.loadNewData()
    }

    override fun onDetail(pos: Int) {
        val order = newAdapter.getItem(pos)

        // Opens the detail activity, passing only the order id.
        NewOrderDetailActivity_.intent(context)
            .id(order.id)
            .start()
    }

    override fun onRating(pos: Int) {
        waitFeedback = newAdapter.getItem(pos)
        val ratingDialog = OrderRatingDialogFragment.newInstance(tips)
        ratingDialog.show(childFragmentManager, "RatingDialog")
    }

    override fun loadError() {
        errorView.visibility = View.VISIBLE
        orderHistory.visibility = View.GONE
    }


    override fun onSubmit(
        rating: Int,
        ontime: Int,
        quality: Int,
        attitude: Int,
        grooming: Int,
        feedback: String,
        tip: CleanerTips?
    ) {
        // With no stored order, no feedback is sent and a failure toast is shown instead.
        if (waitFeedback != null) {
            presenter.saveFeedback(
                waitFeedback!!.id,
                rating,
                ontime,
                quality,
                attitude,
                grooming,
                feedback,
                tip
            )
        } else {
            Toast.makeText(context, getString(R.string.info_save_feedback_failed), Toast.LENGTH_SHORT).show()
        }

    }
}
