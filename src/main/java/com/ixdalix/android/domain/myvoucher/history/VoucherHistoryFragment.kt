/*
 * Shows voucher history in a RecyclerView driven by a paging presenter. Each resume or
 * pull-to-refresh restarts from the first page, and the adapter's load listener asks for the next
 * one. Results return through loadVoucher, addNewVoucher or emptyVoucher, which switch between the
 * list and the error view.
 */
package com.ixdalix.android.domain.myvoucher.history

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixdalix.android.base.BaseFragment
import com.ixdalix.android.common.DataLoadListener
import com.ixdalix.android.domain.myvoucher.adapter.MyVoucherHistoryAdapter
import com.ixdalix.android.service.rest.response.account.MyVoucherResponse
import tr.xip.errorview.ErrorView

open class VoucherHistoryFragment : BaseFragment(), VoucherHistoryContract.View, DataLoadListener {
    private lateinit var presenter: VoucherHistoryPresenter

    lateinit var vouchers: RecyclerView
    lateinit var refreshLayout: SwipeRefreshLayout
    lateinit var adapter: MyVoucherHistoryAdapter
    lateinit var errorView: ErrorView

    /**
     * The four lateinit fields must be set before this runs, and presenter is created only here,
     * so onResume throws if afterView has not run first.
     */
    override fun afterView() {
        adapter.setListener(this)
        vouchers.layoutManager = LinearLayoutManager(context)
        vouchers.adapter = adapter

        val interactor: VoucherHistoryContract.Interactor = VoucherHistoryInteractor(requireContext())
        presenter = VoucherHistoryPresenter(this, interactor)

        refreshLayout.setOnRefreshListener {
            // Hides the swipe spinner at once, because the presenter's loading dialog shows
            // progress instead.
            refreshLayout.isRefreshing = false
            presenter.onCreate()
        }
    }

    override fun onResume() {
        super.onResume()

        presenter.onCreate()

        trackScreen("History Gift Voucher", "Voucher")
    }

    override fun loadVoucher(data: List<MyVoucherResponse>) {
        adapter.swap(data.toMutableList())
        vouchers.visibility = View.VISIBLE
        errorView.visibility = View.GONE
    }

    override fun addNewVoucher(data: List<MyVoucherResponse>) {
        adapter.addData(data.toMutableList())
    }

    override fun emptyVoucher() {
        vouchers.visibility = View.GONE
        errorView.visibility = View.VISIBLE
    }

    override fun onLoadData() {
        presenter.loadData()
    }
}
