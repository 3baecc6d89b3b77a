/*
 * Drives the move-in cleaning order screen under Robolectric, starting from a fresh customer and
 * ending with the confirmation screen's order and payment. A @Before hook starts StandInServer.
 * The test waits on visible text at each point where the screen has to load first. Duration, floor
 * size, note, schedule and payment are all set before the total is read, because that total is
 * later one of the texts the confirmation screen must show. The confirmation screen is started
 * from the intent the order screen launched, not built by the test.
 */
package com.ixdalix.android.domain.order.moveincleaning

import android.widget.TextView
import com.ixdalix.android.R
import com.ixdalix.android.domain.account.AccountFixture.app
import com.ixdalix.android.domain.account.AccountFixture.dialogTexts
import com.ixdalix.android.domain.account.AccountFixture.start
import com.ixdalix.android.domain.account.AccountFixture.texts
import com.ixdalix.android.domain.order.common.OrderFixture.customer
import com.ixdalix.android.domain.order.common.OrderFixture.tap
import com.ixdalix.android.domain.order.common.OrderFixture.type
import com.ixdalix.android.domain.order.common.OrderFixture.views
import com.ixdalix.android.domain.order.generalcleaning.OrderSteps.confirmAndPay
import com.ixdalix.android.domain.order.generalcleaning.OrderSteps.field
import com.ixdalix.android.domain.order.generalcleaning.OrderSteps.open
import com.ixdalix.android.domain.order.generalcleaning.OrderSteps.pick
import com.ixdalix.android.domain.order.common.OrderFixture.schedule
import com.ixdalix.android.domain.order.generalcleaning.OrderSteps.started
import com.ixdalix.android.domain.order.generalcleaning.OrderSteps.subMethod
import com.ixdalix.android.domain.order.moveincleaning.confirmation.MoveConfirmationActivity_
import com.ixdalix.android.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Move-in cleaning, started as the host starts it (with its service type), to the saved order and its payment. */
@RunWith(RobolectricTestRunner::class)
class MoveCleaningOrderTest {

    @Before
    fun server() {
        StandInServer.start()
    }

    @Test
    fun moveInWithFloorSizeIsConfirmedAndPaid() {
        customer()
        // The intent is built the way a host screen would build it, with the service type from
        // type("MI"), and the screen is started from that intent.
        val screen = start<MoveCleaningActivity_>(MoveCleaningActivity_.intent(app).serviceType(type("MI")).get())
        val root = screen.window.decorView
        // Nothing is tapped until some shown text contains "Kemang", so the duration picker is
        // used only on a loaded screen.
        StandInServer.await { texts(root).any { it.contains("Kemang") } }
        pick(open(screen, R.id.duration), 0)

        tap(screen.findViewById(R.id.luas), R.id.action_btn)
        val floor = field(screen, R.id.luas_bangunan_field)
        // 80 is below the 100 m² minimum named in the error text, so this first finish must be
        // refused and must leave that text as the field's error.
        floor.editText!!.setText("80")
        tap(root, R.id.finish)
        assertEquals("Luas bangunan minimal 100 m²", floor.error.toString())
        // 120 meets the minimum. After finish, the summary shows it as "120m²", which the
        // confirmation check at the end also expects.
        floor.editText!!.setText("120")
        field(screen, R.id.note_field).editText!!.setText("Kunci di satpam")
        tap(root, R.id.finish)
        assertTrue(texts(root).contains("120m²"))

        tap(root, R.id.next)
        // Next is tapped before any schedule is chosen, so a dialog asking for one must appear
        // instead of the flow moving on.
        assertTrue(dialogTexts().contains("Pilih jadwal pembersihan"))
        tap(screen.findViewById(R.id.schedule), R.id.action_btn)
        schedule(screen)
        pick(open(screen, R.id.payment), 1)
        subMethod(screen, "Kartu Kredit")
        val total = screen.findViewById<TextView>(R.id.totalPrice)
        // The total is filled in later, so it is read only once it is non-empty. Its text then
        // becomes one of the confirmation screen's expected values.
        StandInServer.await { total.text.isNotEmpty() }
        tap(root, R.id.next)
        // started() hands back the intent the order screen launched for MoveConfirmationActivity_,
        // and start() turns that intent into a live screen.
        val confirm = start<MoveConfirmationActivity_>(started(MoveConfirmationActivity_::class))
        confirmAndPay(confirm, R.id.btn_continue, listOf("Bersih Pindahan", "120m²", "Kunci di satpam", "Kartu Kredit", total.text.toString()), "Bersih Pindahan")
    }
}
