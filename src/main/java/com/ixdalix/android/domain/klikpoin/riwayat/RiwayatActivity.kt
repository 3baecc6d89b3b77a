/*
 * Same paged points history flow as the newer screen, with a primary-styled back button and a
 * resource-formatted header. The adapter calls onLoadData for more rows. Each success appends rows
 * and advances page, and a short page ends paging. An empty or failed first page swaps the list
 * for errorHistory.
 */
package com.ixdalix.android.domain.klikpoin.riwayat

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.DataLoadListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.klikpoin.adapter.RiwayatAdapter
import com.ixdalix.android.service.rest.response.klikpoin.HistoryResponse

import tr.xip.errorview.ErrorView

open class RiwayatActivity : BaseActivity(), RiwayatContract.View, DataLoadListener {

    /**
     * Read once, at the end of afterView; a later change is not shown.
     */
    protected var poin = "0"

    /**
     * Next page to fetch: starts at 1, and becomes -1 when a page with fewer than 10 rows arrives.
     */
    private var page = 1

    lateinit var totalPoin: FontTextView
    lateinit var errorHistory: ErrorView
    lateinit var historyList: RecyclerView

    lateinit var riwayatAdapter: RiwayatAdapter

    lateinit var presenter: RiwayatPresenter

    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()

        setPageTitle(getString(R.string.title_history_poin))

        historyList.layoutManager = LinearLayoutManager(this)
        riwayatAdapter.setListener(this)
        historyList.adapter = riwayatAdapter

        presenter = RiwayatPresenter(this, RiwayatInteractor(this))
        presenter.loadData(1)

        // Runs after the first request has started. The resource needs a string-compatible
        // placeholder such as %s, because poin is a String.
        totalPoin.text = String.format(getString(R.string.label_poin_value), poin)
    }

    override fun loadSuccess(data: List<HistoryResponse>) {
        errorHistory.visibility = View.GONE
        historyList.visibility = View.VISIBLE

        page++
        // a page shorter than the default limit means there is nothing more to load
        if (data.size < 10) {
            // Example: 10 rows keep paging going, while 3 rows, or 0 rows on a later page, stop
            // it.
            page = -1
        }
        riwayatAdapter.addData(data)
    }

    override fun loadError() {
        errorHistory.visibility = View.VISIBLE
        historyList.visibility = View.GONE
    }

    override fun onLoadData() {
        // Once page is -1, further requests from the adapter are ignored.
        if (page > 0) {
            presenter.loadData(page)
        }
    }
}
