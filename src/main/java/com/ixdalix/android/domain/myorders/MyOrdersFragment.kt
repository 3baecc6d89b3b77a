/*
 * Hosts the schedule and history order tabs in a pager and shows badge counts for chat messages
 * and notifications. afterView creates the presenter once views are bound. Each onResume then
 * rebuilds the pager, returns to the first tab and asks the presenter for counts. The presenter
 * delivers those counts to loadNotificationCount. Header clicks open the chat screen, the
 * notification screen or a WhatsApp link.
 */
package com.ixdalix.android.domain.myorders

import android.content.Intent
import android.net.Uri

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseFragment
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.mychat.MyChatActivity_
import com.ixdalix.android.domain.myorders.adapter.OrderPagerAdapter
import com.ixdalix.android.domain.myorders.history.OrderHistoryFragment_
import com.ixdalix.android.domain.myorders.schedule.OrdersScheduleFragment_
import com.ixdalix.android.domain.notification.MainNotificationActivity_
import com.ixdalix.android.service.rest.response.notification.NotificationCount

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.ViewById

@EFragment(R.layout.fragment_my_orders)
open class MyOrdersFragment : BaseFragment(), MyOrdersContract.View {
    /**
     * Set only in afterView; onResume dereferences it, so afterView must run before the fragment
     * resumes.
     */
    private lateinit var presenter: MyOrdersPresenter

    @ViewById
    lateinit var tabLayout: TabLayout

    @ViewById
    lateinit var viewPager: ViewPager

    @ViewById
    lateinit var notificationCount: FontTextView

    @ViewById
    lateinit var messageCount: FontTextView

    @AfterViews
    override fun afterView() {
        presenter = MyOrdersPresenter(this, MyOrdersInteractor(requireContext()))
    }

    override fun onResume() {
        super.onResume()
        // A new adapter with new tab fragment instances replaces the previous one on every resume,
        // so the tabs restart from scratch each time the screen returns.
        setupViewPager()
        viewPager.currentItem = 0
        presenter.onCreate()
        trackScreen("Home Order", "Home")
    }

    private fun setupViewPager() {
        val adapter = OrderPagerAdapter(childFragmentManager, requireContext())
        adapter.addFragment(OrdersScheduleFragment_.builder().build())
        adapter.addFragment(OrderHistoryFragment_.builder().build())

        viewPager.adapter = adapter
        viewPager.offscreenPageLimit = 0;
        // The tabs are generated from the adapter's pages, so they must be linked after the
        // adapter is assigned.
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    @Click
    fun goToChat() {
        MyChatActivity_.intent(this).start()
    }

    @Click
    fun goToNotification() {
        MainNotificationActivity_.intent(this).start()
    }

    @Click
    fun goToWhatsApp() {
        // Builds a wa.me link: the target number comes from one string resource and the prefilled
        // message text from another.
        val url =
            "https://wa.me/${getString(R.string.static_real_whatsapp)}?text=${getString(R.string.static_whatsapp_content)}"
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        // The view intent is started only while the fragment is attached to an activity.
        if (activity != null && activity?.packageManager != null) {
            startActivity(intent)
        }
    }

    // android.view.View is qualified because MyOrdersContract.View shadows it here
    override fun loadNotificationCount(data: NotificationCount) {
        // Each badge is shown only for a positive count and is capped in text, e.g. 7 shows "7",
        // 150 shows "99+", and 0 hides the badge.
        if (data.chat > 0) {
            messageCount.visibility = android.view.View.VISIBLE
            messageCount.text =
                if (data.chat > 99) "99+" else data.chat.toString()
        } else {
            messageCount.visibility = android.view.View.GONE
        }

        // Same rule for the notification badge, applied independently of the chat count.
        if (data.notification > 0) {
            notificationCount.visibility = android.view.View.VISIBLE
            notificationCount.text =
                if (data.notification > 99) "99+" else data.notification.toString()
        } else {
            notificationCount.visibility = android.view.View.GONE
        }
    }


}
