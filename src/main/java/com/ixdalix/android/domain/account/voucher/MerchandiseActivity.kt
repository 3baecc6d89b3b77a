/*
 * Shows the vouchers carried in the "account" extra as a vertical list, and opens a detail screen
 * for the one the user taps. afterView, which AndroidAnnotations runs once the views are bound,
 * makes this activity the adapter's click listener before attaching the adapter. It then either
 * fills the list or shows the error view instead. onItemClick reads the tapped entry back from the
 * adapter and passes it to NewVoucherDetailActivity_ as its "data" extra.
 */
package com.ixdalix.android.domain.account.voucher

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.domain.account.adapter.NewVoucherListAdapter
import com.ixdalix.android.service.rest.response.account.AccountResponse
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById
import tr.xip.errorview.ErrorView

@EActivity(R.layout.activity_merchandise)
open class MerchandiseActivity : BaseActivity(), ItemClickListener {

    @ViewById(R.id.errorView)
    lateinit var errorView: ErrorView

    @ViewById(R.id.vouchers)
    lateinit var vouchers: RecyclerView

    @Bean
    lateinit var adapter: NewVoucherListAdapter

    @Extra("account")
    lateinit var account: AccountResponse

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasBackButton()
        setPageTitle("Voucher")

        vouchers.layoutManager = LinearLayoutManager(this)
        adapter.setListener(this)
        vouchers.adapter = adapter

        // An empty voucher list hides the RecyclerView and shows the error view, so a blank list
        // is never shown. toMutableList hands the adapter a new list rather than the account's
        // own.
        if (account.vouchers.size > 0) {
            adapter.swapData(account.vouchers.toMutableList())
            errorView.visibility = View.GONE
            vouchers.visibility = View.VISIBLE
        } else {
            errorView.visibility = View.VISIBLE
            vouchers.visibility = View.GONE
        }
    }

    /**
     * pos is looked up in the adapter's current data rather than in account.vouchers, so the item
     * matches whatever swapData last loaded.
     */
    override fun onItemClick(pos: Int) {
        val item = adapter.getItem(pos)
        NewVoucherDetailActivity_.intent(this).data(item).start()
    }
}
