/*
 * Robolectric tests drive the notification screen against the server that AccountFixture.server
 * starts before each test. The first test creates a user with one order, then walks the
 * transaction tab and the update tab. On each tab it taps a row, checks which screen that starts,
 * and checks that the unread count from the notification/count endpoint drops by one. It then
 * opens the update detail screen and closes it. The second test spoils the stored token, so the
 * list request is refused and the error view replaces the list.
 */
package com.ixdalix.android.domain.notification

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixdalix.android.R
import com.ixdalix.android.domain.account.AccountFixture
import com.ixdalix.android.domain.account.AccountFixture.app
import com.ixdalix.android.domain.account.AccountFixture.call
import com.ixdalix.android.domain.account.AccountFixture.idle
import com.ixdalix.android.domain.account.AccountFixture.newOrder
import com.ixdalix.android.domain.account.AccountFixture.newUser
import com.ixdalix.android.domain.account.AccountFixture.nextStarted
import com.ixdalix.android.domain.account.AccountFixture.row
import com.ixdalix.android.domain.account.AccountFixture.rowTexts
import com.ixdalix.android.domain.account.AccountFixture.start
import com.ixdalix.android.domain.account.AccountFixture.texts
import com.ixdalix.android.domain.notification.update.NotificationUpdateDetailActivity_
import com.ixdalix.android.service.rest.response.notification.NotificationUpdateResponse
import com.ixdalix.android.testing.StandInServer
import com.ixdalix.android.util.UserUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The notifications screen: its transaction and update tabs, read marking and the update detail. */
@RunWith(RobolectricTestRunner::class)
class NotificationTest {

    @Before
    fun server() = AccountFixture.server()

    /**
     * Reads data.notification as an int. The checks below only compare it with a baseline, so they
     * don't depend on how many unread items a new user starts with.
     */
    private fun unread() = call("GET", "notification/count")["data"].asJsonObject["notification"].asInt

    @Test
    fun tabsListTransactionsAndUpdatesMarkThemReadAndOpenThem() {
        newUser("Oki Notif")
        val order = newOrder()["order_id"].asInt
        val screen = start<MainNotificationActivity_>(MainNotificationActivity_.intent(app).get())
        assertTrue(texts(screen.findViewById(R.id.tabLayout)).containsAll(listOf("Transaksi", "Pembaruan")))
        val transactions = screen.findViewById<RecyclerView>(R.id.transactionList)
        StandInServer.await { texts(transactions).contains("Menunggu Pembayaran") }
        idle()
        // The baseline is taken only after the list has shown and the looper is idle. Each tapped
        // row should then lower it by exactly one: before - 1 after the transaction row, before -
        // 2 after the update row.
        val before = unread()
        val row = row(transactions, "Menunggu Pembayaran")
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.new_flag).visibility)
        row.performClick()
        // The started intent must carry the saved order id under "id". The default of 0 makes a
        // missing extra fail the assertion.
        assertEquals(order, nextStarted()!!.getIntExtra("id", 0))
        StandInServer.await { unread() == before - 1 }
        // idle() runs inside the condition so that the adapter can rebind before each look at the
        // first row's new_flag.
        StandInServer.await { idle(); transactions.getChildAt(0)?.findViewById<View>(R.id.new_flag)?.visibility == View.GONE }

        // Page index 1 of the ViewPager is the update tab. The update list is only looked up after
        // the switch and an idle.
        screen.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        idle()
        val updates = screen.findViewById<RecyclerView>(R.id.notificationList)
        StandInServer.await { texts(updates).contains("Versi baru aplikasi") }
        idle()
        row(updates, "Versi baru aplikasi").performClick()
        StandInServer.await { unread() == before - 2 }
        // The update row starts its detail screen with the tapped item as the "item" parcelable
        // extra. The test then launches that same intent itself.
        val open = nextStarted()!!
        assertEquals("Versi baru aplikasi", open.getParcelableExtra<NotificationUpdateResponse>("item")!!.title)

        val detail = start<NotificationUpdateDetailActivity_>(open)
        assertTrue(texts(detail.window.decorView).containsAll(listOf("Versi baru aplikasi", "Kini Anda bisa membeli voucher hadiah.", "Info")))
        assertTrue(texts(detail.window.decorView).any { it.endsWith("2024") })
        // closeNotif finishes the detail screen rather than leaving it open.
        detail.findViewById<View>(R.id.closeNotif).performClick()
        assertTrue(detail.isFinishing)
    }

    @Test
    fun aRefusedListShowsTheErrorView() {
        newUser("Putri Tolak")
        // Replacing the stored token with a value the server does not accept makes the list
        // request fail.
        UserUtil.getInstance(app).setStringProperty("token", "bukan-token")
        val screen = start<MainNotificationActivity_>(MainNotificationActivity_.intent(app).get())
        StandInServer.await { screen.findViewById<View>(R.id.errorView).visibility == View.VISIBLE }
        // On failure the transaction list is hidden, not left empty beside the error view.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.transactionList).visibility)
    }
}
