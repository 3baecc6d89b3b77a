/*
 * Shows notifications in a tabbed pager. afterView sets up the toolbar, the back button and the
 * page title. It then fills a NotificationPageAdapter with one transaction fragment and one update
 * fragment, and links the tab strip to the pager so the pages can be switched by tab.
 */
package com.ixdalix.android.domain.notification

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.domain.notification.adapter.NotificationPageAdapter
import com.ixdalix.android.domain.notification.transaction.TransactionNotificationFragment_
import com.ixdalix.android.domain.notification.update.UpdateNotificationFragment_
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

/**
 * Notifications, in two tabs: transactions first, then updates.
 */
@EActivity(R.layout.activity_main_notification)
open class MainNotificationActivity : BaseActivity() {
    /**
     * Both lateinit fields are assigned in MainNotificationActivity_.onViewChanged. Reading either
     * one before that throws UninitializedPropertyAccessException.
     */
    @ViewById lateinit var tabLayout: TabLayout
    @ViewById lateinit var viewPager: ViewPager

    override fun afterView() {
        hasToolbar()
        hasBackButton()
        setPageTitle(getString(R.string.title_notification))

        // The adapter titles pages by position, so the transaction tab is added first.
        val adapter = NotificationPageAdapter(supportFragmentManager, this)
        // The pages come from the builders, so each one is the binding subclass that inflates its
        // own layout and creates its adapter.
        adapter.addFragment(TransactionNotificationFragment_.builder().build())
        adapter.addFragment(UpdateNotificationFragment_.builder().build())
        viewPager.adapter = adapter
        // setupWithViewPager builds the tabs from the pager's adapter, so it has to follow the
        // adapter assignment.
        tabLayout.setupWithViewPager(viewPager)
    }
}
