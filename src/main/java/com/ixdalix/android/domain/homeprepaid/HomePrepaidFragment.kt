/*
 * Hosts the prepaid home screen: a two-tab package pager, buttons that open chat, notifications or
 * a WhatsApp link, and two count badges. afterView builds the presenter. On every resume, the
 * pager is rebuilt and reset to its first tab, and the presenter is asked for fresh counts. Those
 * counts come back through loadNotificationCount.
 */
package com.ixdalix.android.domain.homeprepaid

import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseFragment
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.mychat.MyChatActivity_
import com.ixdalix.android.domain.notification.MainNotificationActivity_
import com.ixdalix.android.domain.prepaid.detail.adapter.PackagePagerAdapter
import com.ixdalix.android.domain.prepaid.detail.prepaidpackage.PrepaidPackageFragment_
import com.ixdalix.android.service.rest.response.notification.NotificationCount

open class HomePrepaidFragment : BaseFragment(), HomePrepaidContract.View {

    lateinit var tabLayout: TabLayout

    lateinit var viewPager: ViewPager

    lateinit var messageCount: FontTextView

    lateinit var notificationCount: FontTextView

    private lateinit var presenter: HomePrepaidPresenter

    /**
     * Wires the presenter to this view and to an interactor using this fragment's context.
     * onResume relies on this assignment having happened first.
     */
    override fun afterView() {
        val view: HomePrepaidContract.View = this
        val interactor: HomePrepaidContract.Interactor = HomePrepaidInteractor(requireContext())
        presenter = HomePrepaidPresenter(view, interactor)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to the screen creates a new adapter and two new
        // page fragments, shows the first tab, and fetches the counts again.
        setupViewPager()
        viewPager.currentItem = 0
        presenter.onCreate()
        trackScreen("Home Prepaid", "Home")
    }

    private fun setupViewPager() {
        val adapter = PackagePagerAdapter(childFragmentManager, requireContext())
        // The first tab is built with home set to true and the second with home set to false.
        adapter.addFragment(PrepaidPackageFragment_.builder().home(true).build())
        adapter.addFragment(PrepaidPackageFragment_.builder().home(false).build())
        viewPager.adapter = adapter
        viewPager.offscreenPageLimit = 0
        // Tab titles and selection follow the pager's adapter, so this must come after the adapter
        // is assigned.
        tabLayout.setupWithViewPager(viewPager)
    }
    
    /**
     * Only delegates to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    public fun goToChat(){
        MyChatActivity_.intent(this).start()
    }

    public fun goToNotification(){
        MainNotificationActivity_.intent(this).start()
    }

    public fun goToWhatsApp(){
        val sendIntent = Intent(Intent.ACTION_VIEW)
        // Fills the number and the message text from string resources into the wa.me URL pattern.
        val uri = String.format("https://wa.me/%s?text=%s", getString(R.string.static_real_whatsapp), getString(R.string.static_whatsapp_content))
        sendIntent.data = Uri.parse(uri)
        // The intent is started only while the fragment is attached to an activity whose package
        // manager is present.
        if(activity != null){
            if(activity!!.packageManager != null){
                startActivity(sendIntent)
            }
        }
    }

    /**
     * A badge is hidden when its count is zero or below. Counts above 99 show "99+": 5 shows "5",
     * 150 shows "99+".
     */
    override fun loadNotificationCount(data: NotificationCount) {
        if(data.chat > 0){
            messageCount.visibility = View.VISIBLE
            messageCount.text = if(data.chat > 99) "99+" else data.chat.toString()
        }
        else{
            messageCount.visibility = View.GONE
        }

        if(data.notification > 0){
            notificationCount.visibility = View.VISIBLE
            notificationCount.text = if(data.notification > 99) "99+" else data.notification.toString()
        }
        else{
            notificationCount.visibility = View.GONE
        }
    }
}
