/*
 * Hosts two package-list tabs in a ViewPager. afterView configures the toolbar, then
 * setupViewPager fills an adapter with one PrepaidPackageFragment built with home=true and one
 * with home=false, attaches it, and links the TabLayout to the pager.
 */
package com.ixdalix.android.domain.prepaid.detail

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.domain.prepaid.detail.adapter.PackagePagerAdapter
import com.ixdalix.android.domain.prepaid.detail.prepaidpackage.PrepaidPackageFragment_
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_package_detail)
open class PackageDetailActivity : BaseActivity() {

    @ViewById
    lateinit var tabLayout: TabLayout

    @ViewById
    lateinit var viewPager: ViewPager

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.title_prepaid))

        setupViewPager()
        viewPager.currentItem = 0
    }

    private fun setupViewPager() {
        val adapter = PackagePagerAdapter(supportFragmentManager, this)
        // The order of the addFragment calls fixes the tab order, so the home=true list is tab 0,
        // which afterView then selects.
        adapter.addFragment(PrepaidPackageFragment_.builder().home(true).build())
        adapter.addFragment(PrepaidPackageFragment_.builder().home(false).build())
        viewPager.adapter = adapter
        // ViewPager enforces a minimum offscreen limit of 1, so 0 still keeps the neighbouring
        // page alive and both pages stay created.
        viewPager.offscreenPageLimit = 0
        // Runs after the adapter is set so the tabs are built from its pages.
        tabLayout.setupWithViewPager(viewPager)
    }
}
