/*
 * Voucher screen with a toolbar and a titled back button, whose tab strip drives a pager holding a
 * voucher-list page and a voucher-history page.
 */
package com.ixdalix.android.domain.myvoucher

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.domain.myvoucher.adapter.MyVoucherPageAdapter
import com.ixdalix.android.domain.myvoucher.history.VoucherHistoryFragment_
import com.ixdalix.android.domain.myvoucher.voucher.MyVoucherFragment_

/**
 * The user's vouchers and their history, one tab each.
 */
open class MainMyVoucherActivity : BaseActivity() {

    /**
     * lateinit, so both views must be assigned before afterView reads them. Otherwise Kotlin
     * throws UninitializedPropertyAccessException.
     */
    lateinit var tabLayout: TabLayout
    lateinit var viewPager: ViewPager

    override fun afterView() {
        hasToolbar()
        hasBackButton()
        setPageTitle(getString(R.string.label_my_voucher))

        // Pages are added in this order, so the voucher list comes before the history.
        val adapter = MyVoucherPageAdapter(supportFragmentManager, this)
        adapter.addFragment(MyVoucherFragment_.builder().build())
        adapter.addFragment(VoucherHistoryFragment_.builder().build())
        viewPager.adapter = adapter
        // Called after the adapter is set, so the tabs are built from the pager's pages and stay
        // in step with swipes.
        tabLayout.setupWithViewPager(viewPager)
    }
}
