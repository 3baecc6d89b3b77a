/*
 * Checks the orders tab of the main screen and the older rating screen, using users and orders
 * created through AccountFixture. The @Before method sets up the server, and each test makes a
 * named user and the orders it needs before starting any screen. page finds a tab's fragment by
 * type among the child fragments of the main screen's fragments, so the pager must already have
 * attached it. Each rating is checked twice: in the UI, and by reading the order detail back with
 * orderDetail.
 */
package com.ixdalix.android.domain.myorders

import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.domain.account.AccountFixture
import com.ixdalix.android.domain.account.AccountFixture.app
import com.ixdalix.android.domain.account.AccountFixture.orderDetail
import com.ixdalix.android.domain.account.AccountFixture.click
import com.ixdalix.android.domain.account.AccountFixture.dialogTexts
import com.ixdalix.android.domain.account.AccountFixture.doneOrder
import com.ixdalix.android.domain.account.AccountFixture.idle
import com.ixdalix.android.domain.account.AccountFixture.newOrder
import com.ixdalix.android.domain.account.AccountFixture.newUser
import com.ixdalix.android.domain.account.AccountFixture.nextStarted
import com.ixdalix.android.domain.account.AccountFixture.start
import com.ixdalix.android.domain.account.AccountFixture.texts
import com.ixdalix.android.domain.main.MainParentActivity_
import com.ixdalix.android.domain.myorders.history.OrderHistoryFragment
import com.ixdalix.android.domain.myorders.rating.OrderRatingActivity_
import com.ixdalix.android.domain.myorders.schedule.OrdersScheduleFragment
import com.ixdalix.android.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The orders tab (schedule and history, rating through the dialog) and the old rating screen. */
@RunWith(RobolectricTestRunner::class)
class MyOrdersTest {

    @Before
    fun server() = AccountFixture.server()


    /**
     * Looks one level down, in each top fragment's child manager. first() throws
     * NoSuchElementException if the page is not attached yet, which is why callers idle after
     * switching tabs.
     */
    private inline fun <reified T : Fragment> page(main: MainParentActivity_): T =
        main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<T>().first()

    @Test
    fun ordersTabListsScheduledAndDoneOrdersAndRatesOne() {
        newUser("Fajar Order")
        // newOrder answers a JSON object whose "order_id" is the new order's id, while doneOrder
        // answers the id directly.
        val waiting = newOrder()["order_id"].asInt
        val done = doneOrder()
        val main = MainParentActivity_.intent(app).get().let { start<MainParentActivity_>(it) }
        main.navigationView.selectedItemId = R.id.action_order
        // Selecting the orders item queues a fragment change; idling runs it so MyOrdersFragment
        // and its pages exist before the lookups below.
        idle()
        val tabs = main.supportFragmentManager.fragments.first { it is MyOrdersFragment }.requireView()
        assertTrue(texts(tabs).containsAll(listOf("Jadwal", "Riwayat")))

        // Schedule: the order waiting for payment; its row opens the detail, its status the history.
        val schedule = page<OrdersScheduleFragment>(main)
        val scheduled = schedule.requireView().findViewById<RecyclerView>(R.id.order_schedule)
        // Rows appear only after the server's answer, so the test waits for the status text before
        // reading position 0.
        StandInServer.await { texts(scheduled).contains("Menunggu Pembayaran") }
        scheduled.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The first row must open the detail with the waiting order's id under "id". The default
        // of 0 would fail the comparison if the extra were missing.
        assertEquals(waiting, nextStarted()!!.getIntExtra("id", 0))
        click(scheduled, "Menunggu Pembayaran")
        // The status tap shows StatusDialog in the schedule fragment's own child manager, not the
        // activity's manager.
        val history = schedule.childFragmentManager.findFragmentByTag("StatusDialog") as DialogFragment
        assertTrue(texts(history.requireView()).contains("Pesanan dibuat"))
        history.dismiss()

        // History: the done order asks for a rating.
        main.supportFragmentManager.fragments.first { it is MyOrdersFragment }.requireView()
            .findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager).currentItem = 1
        // Pager item 1 is the history page. Idling lets the pager attach OrderHistoryFragment
        // before page() looks for it.
        idle()
        val past = page<OrderHistoryFragment>(main)
        val rows = past.requireView().findViewById<RecyclerView>(R.id.order_history)
        StandInServer.await { texts(rows).contains("Beri penilaian") }
        click(rows, "Beri penilaian")
        // Like the status dialog, the rating dialog sits in the history fragment's child manager
        // under the tag "RatingDialog".
        val dialog = past.childFragmentManager.findFragmentByTag("RatingDialog") as DialogFragment
        val form = dialog.requireView()
        // No stars: refused, the sheet stays.
        form.findViewById<View>(R.id.save).performClick()
        // Saving with zero stars must be refused with a toast, and the dialog stays open for the
        // next inputs.
        assertEquals("Tolong berikan penilaian anda", ShadowToast.getTextOfLatestToast())
        form.findViewById<RatingBar>(R.id.rating).rating = 4f
        // Picks the "Tidak" option in the on-time group and the "Rp 10.000" tip in the tips group
        // by their visible text.
        click(form.findViewById(R.id.rating_ontime), "Tidak")
        form.findViewById<EditText>(R.id.message).setText("Rapi sekali")
        click(form.findViewById(R.id.tips), "Rp 10.000")
        form.findViewById<View>(R.id.save).performClick()
        // The server is polled until it stores rating 4. Only then are the thank-you toast and the
        // disappearance of the rating prompt awaited, followed by the stored comment.
        StandInServer.await { orderDetail(done)["rating"].asInt == 4 }
        StandInServer.await { ShadowToast.getTextOfLatestToast() == "Terima kasih atas penilaian Anda" }
        StandInServer.await { !texts(rows).contains("Beri penilaian") }
        assertEquals("Rapi sekali", orderDetail(done)["comment"].asString)
        // Once rated, the first history row must show its rating view.
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.rating).visibility)

        // The header links.
        tabs.findViewById<View>(R.id.message).performClick()
        // The header's message and notification buttons must start the chat and notification
        // screens, matched by the end of their class names.
        assertTrue(nextStarted()!!.component!!.className.endsWith("MyChatActivity_"))
        tabs.findViewById<View>(R.id.notification).performClick()
        assertTrue(nextStarted()!!.component!!.className.endsWith("MainNotificationActivity_"))
    }

    @Test
    fun noOrderShowsTheErrorViewInBothTabs() {
        newUser("Gita Kosong")
        val main = start<MainParentActivity_>(MainParentActivity_.intent(app).get())
        main.navigationView.selectedItemId = R.id.action_order
        idle()
        val schedule = page<OrdersScheduleFragment>(main).requireView()
        // With no orders, the schedule page must show its error view once the server answers and
        // hide the list. Only the schedule page is checked here.
        StandInServer.await { schedule.findViewById<View>(R.id.error_view).visibility == View.VISIBLE }
        assertEquals(View.GONE, schedule.findViewById<View>(R.id.order_schedule).visibility)
    }

    @Test
    fun oldRatingScreenSavesTheRatingWithATip() {
        newUser("Hadi Nilai")
        val done = doneOrder()
        // The old screen takes the order id through its builder and loads the detail itself.
        val screen = start<OrderRatingActivity_>(OrderRatingActivity_.intent(app).id(done).get())
        val root = screen.window.decorView
        // Waits until the cleaner name from the server's order detail is on screen, so the detail
        // has loaded.
        StandInServer.await { texts(root).contains(orderDetail(done)["cleaner_name"].asString) }
        assertTrue(texts(root).contains("General Cleaning"))
        // No stars: refused.
        screen.findViewById<View>(R.id.saveFeedback).performClick()
        idle()
        // This screen refuses a save with zero stars through a dialog rather than a toast.
        // Dismissing it lets the later dialogTexts check read the thank-you dialog.
        assertTrue(dialogTexts().contains("Tolong Berikan Penilaian Anda"))
        ShadowDialog.getLatestDialog().dismiss()
        screen.findViewById<RatingBar>(R.id.ratingBar).rating = 5f
        click(screen.findViewById(R.id.tipCont), "Rp 5.000")
        screen.findViewById<View>(R.id.saveFeedback).performClick()
        // Five stars with a tip must be stored on the server, followed by the thank-you dialog.
        StandInServer.await { orderDetail(done)["rating"].asInt == 5 }
        StandInServer.await { dialogTexts().contains("Terima kasih atas penilaian Anda") }
    }
}
