/*
 * Shows a paged points history. afterView gives the adapter this activity as its load listener,
 * then creates a presenter over a network interactor and requests page 1. Each page that loads is
 * appended and moves the page counter on. A page under 10 rows sets the counter to -1, so later
 * onLoadData calls do nothing.
 */
package com.ixdalix.android.domain.klikpoin.riwayat

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.DataLoadListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.klikpoin.adapter.NewRiwayatAdapter
import com.ixdalix.android.service.rest.response.klikpoin.HistoryResponse

import tr.xip.errorview.ErrorView

open class NewRiwayatActivity : BaseActivity(), RiwayatContract.View, DataLoadListener {

    /**
     * Header value, read only once in afterView, so it must be set before that runs.
     */
    protected var poin = "0"

    /**
     * Next page to request; -1 means the last page has already arrived.
     */
    private var page = 1

    lateinit var totalPoin: FontTextView
    lateinit var expiredDate: FontTextView
    lateinit var errorView: ErrorView
    lateinit var historyList: RecyclerView

    lateinit var adapter: NewRiwayatAdapter

    lateinit var presenter: RiwayatPresenter

    override fun afterView() {
        hasToolbar()
        hasBackButton()

        setPageTitle(getString(R.string.title_history_poin))

        totalPoin.text = String.format("%s Poin", poin)

        historyList.layoutManager = LinearLayoutManager(this)
        adapter.setListener(this)
        historyList.adapter = adapter

        presenter = RiwayatPresenter(this, RiwayatInteractor(this))
        presenter.loadData(1)
    }

    override fun loadSuccess(data: List<HistoryResponse>) {
        errorView.visibility = View.GONE
        historyList.visibility = View.VISIBLE

        // Example: page 1 brings 10 rows, so page 2 is requested next; if page 2 brings 4 rows,
        // page becomes -1.
        page++
        // a page shorter than the default limit means there is nothing more to load
        if (data.size < 10) {
            page = -1
        }
        adapter.addData(data)
    }

    override fun loadError() {
        errorView.visibility = View.VISIBLE
        historyList.visibility = View.GONE
    }

    override fun onLoadData() {
        // A failed load leaves page unchanged, so the next call asks for the same page again.
        if (page > 0) {
            presenter.loadData(page)
        }
    }
}
