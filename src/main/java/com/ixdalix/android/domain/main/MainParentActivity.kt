/*
 * Hosts the main screen, where a bottom navigation bar drives a non-swipeable view pager whose
 * pages depend on whether the user is logged in. Selecting a menu item maps it to a page index,
 * records an analytics event and switches pages, while the back button returns to the first page
 * before leaving. An optional serviceCode extra is looked up in the cached service list and, when
 * found, opens the matching order screen after the pager is set up.
 */
package com.ixdalix.android.domain.main

import android.content.Intent
import android.util.Log
import android.view.MenuItem

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.view.NoSwipeViewPager
import com.ixdalix.android.domain.account.GuestFragment_
import com.ixdalix.android.domain.account.NewAccountFragment_
import com.ixdalix.android.domain.home.NewHomeFragment_
import com.ixdalix.android.domain.homepackage.HomePackageFragment_
import com.ixdalix.android.domain.homeprepaid.HomePrepaidFragment_
import com.ixdalix.android.domain.myorders.MyOrdersFragment_
import com.ixdalix.android.domain.myorders.guest.GuestOrderFragment_
import com.ixdalix.android.domain.order.airconditioner.NewAirConditionerActivity_
import com.ixdalix.android.domain.order.carcleaning.NewCarCleaningActivity_
import com.ixdalix.android.domain.order.foggingdisinfectant.NewDisinfectantCleaningActivity_
import com.ixdalix.android.domain.order.generalcleaning.NewGeneralCleaningActivity_
import com.ixdalix.android.domain.order.hydrocleaning.NewHydroCleaningActivity_
import com.ixdalix.android.domain.order.packageorder.order.NewPackageOrderActivity_
import com.ixdalix.android.domain.order.survey.SurveyOrderActivity_
import com.ixdalix.android.service.local.CacheManager
import com.ixdalix.android.service.local.domain.service.ServiceImpl
import com.ixdalix.android.service.local.domain.service.model.Type
import com.ixdalix.android.util.UserUtil

import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById

@EActivity
open class MainParentActivity : BaseActivity(), BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Injected from the layout, so these views are not usable before afterView runs.
     */
    @ViewById(R.id.navigation_bottom)
    lateinit var navigationView: BottomNavigationView
    @ViewById(R.id.view_pager)
    lateinit var viewPager: NoSwipeViewPager

    /**
     * Optional: when the intent carries no value it stays uninitialized, which afterView checks
     * with isInitialized before reading it.
     */
    @Extra
    lateinit var serviceCode: String

    /**
     * Index of the last page picked through the bottom bar; onBackPressed reads it to decide
     * whether to leave the activity.
     */
    private var pos = 0

    private lateinit var pagerAdapter: RootViewPagerAdapter

    override fun afterView() {
        navigationView.setOnNavigationItemSelectedListener(this);
        setupRootViewPager()
        viewPager.setOffscreenPageLimit(0)
        viewPager.setCurrentItem(0)

        // a service code passed in opens that service's order screen directly
        if (this::serviceCode.isInitialized) {
            // When the lookup returns null, nothing opens and only the log line below is written.
            val service = ServiceImpl(CacheManager.getCacheInstance(this)).getServiceByCode(serviceCode)

            Log.d("Deep Link", "service code ${serviceCode}")

            if (service != null) {
                goToMenu(service)
            }

        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Reset first, so an item id not matched below lands on the home page.
        pos = 0

        when (item.itemId) {
            R.id.action_home -> {
                pos = 0
                trackEvent("menu_home", mapOf())
            }
            R.id.action_order -> {
                pos = 1
                trackEvent("menu_order", mapOf())
            }
            R.id.action_package -> {
                pos = 2
                trackEvent("menu_package", mapOf())
            }
            R.id.action_prepaid -> {
                pos = 3
                trackEvent("menu_prepaid", mapOf())
            }
            R.id.action_account -> {
                pos = 4
                trackEvent("menu_account", mapOf())
            }
        }
        viewPager.setCurrentItem(pos)
        // Returning true lets the bar show the tapped item as selected.
        return true
    }

    fun goToFirstPage() {
        viewPager.setCurrentItem(0)
        navigationView.setSelectedItemId(R.id.action_home)
    }

    /**
     * Index 1 is the orders page in both the logged-in and logged-out page sets.
     */
    fun goToOrder() {
        viewPager.setCurrentItem(1)
        navigationView.setSelectedItemId(R.id.action_order)
    }

    fun goToPrepaid() {
        // Index 3 is the prepaid page only in the logged-in page set built by setupRootViewPager.
        viewPager.setCurrentItem(3)
        navigationView.setSelectedItemId(R.id.action_prepaid)
    }

    override fun onBackPressed() {
        // From any page other than the first, back returns home; only on page 0 does the activity
        // handle back normally.
        if (pos == 0) {
            super.onBackPressed()
        } else {
            goToFirstPage()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Logged in, the pages are home, orders, package, prepaid and account (indices 0 to 4); logged
     * out, only home, guest orders and a guest page (0 to 2).
     */
    private fun setupRootViewPager() {
        val fragmentManager = supportFragmentManager
        pagerAdapter = RootViewPagerAdapter(fragmentManager)
        pagerAdapter.addFragment(NewHomeFragment_.builder().build())

        // Login state is read only here, so the page set stays fixed for this activity instance
        // even if the user logs in or out later.
        if (UserUtil.getInstance(this).isLoggedIn()) {
            pagerAdapter.addFragment(MyOrdersFragment_.builder().build())
        } else {
            pagerAdapter.addFragment(GuestOrderFragment_.builder().build())
        }

        if (UserUtil.getInstance(this).isLoggedIn()) {
            pagerAdapter.addFragment(HomePackageFragment_.builder().build())
            pagerAdapter.addFragment(HomePrepaidFragment_.builder().build())
            pagerAdapter.addFragment(NewAccountFragment_.builder().build())
        } else {
            pagerAdapter.addFragment(GuestFragment_.builder().build())
        }

        viewPager.setAdapter(pagerAdapter)

    }

    /**
     * Maps a service code to its order activity and passes the service along as serviceType;
     * several codes share one screen, for example HC, HW and PC all open the hydro cleaning
     * screen, and an unlisted code opens nothing.
     */
    private fun goToMenu(item: Type) {
        when (item.code) {
            "MP" -> {
                SurveyOrderActivity_.intent(this).serviceType(item).start()
            }
            "DC" -> {
                SurveyOrderActivity_.intent(this).serviceType(item).start()
            }
            "GC" -> {
                NewGeneralCleaningActivity_.intent(this).serviceType(item).start()
            }
            "HC" -> {
                NewHydroCleaningActivity_.intent(this).serviceType(item).start()
            }
            "AC" -> {
                NewAirConditionerActivity_.intent(this).serviceType(item).start()
            }

            "CP" -> {
                NewPackageOrderActivity_.intent(this).serviceType(item).start()
            }

            "IR" -> {
                NewGeneralCleaningActivity_.intent(this).serviceType(item).start()
            }
            "CW" -> NewCarCleaningActivity_.intent(this).serviceType(item).start()

            "ULV" -> {
                NewDisinfectantCleaningActivity_.intent(this).serviceType(item).start()
            }
            "HW" -> {
                NewHydroCleaningActivity_.intent(this).serviceType(item).start()
            }
            "PC" -> {
                NewHydroCleaningActivity_.intent(this).serviceType(item).start()
            }

        }
    }



}
