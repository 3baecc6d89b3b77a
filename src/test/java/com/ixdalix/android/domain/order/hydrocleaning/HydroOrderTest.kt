/*
 * Covers hydro cleaning (HC), wet vacuum (HW) and pest control (PC) orders. New-screen orders are
 * placed from the options menu. Old-screen orders take their items from a separate picker screen,
 * and one test covers the guards. newOrder adds units in the ServiceDialog sheet, schedules, and
 * orders through OrderSteps.orderNew with a menu click as its order action. oldOrder waits for the
 * address, fills items through items, schedules, and pays by credit-card sub-method before tapping
 * next, then returns the total for the confirmation check. items keeps retapping the box until the
 * picker it starts shows a plus button, then hands the picker's result to the screen by hand.
 */
package com.ixdalix.android.domain.order.hydrocleaning

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.ixdalix.android.R
import com.ixdalix.android.domain.account.AccountFixture.app
import com.ixdalix.android.domain.account.AccountFixture.dialogTexts
import com.ixdalix.android.domain.account.AccountFixture.idle
import com.ixdalix.android.domain.account.AccountFixture.start
import com.ixdalix.android.domain.account.AccountFixture.texts
import com.ixdalix.android.domain.order.common.OrderFixture.customer
import com.ixdalix.android.domain.order.common.OrderFixture.sheet
import com.ixdalix.android.domain.order.common.OrderFixture.tap
import com.ixdalix.android.domain.order.common.OrderFixture.type
import com.ixdalix.android.domain.order.common.OrderFixture.views
import com.ixdalix.android.domain.order.generalcleaning.OrderSteps.confirmAndPay
import com.ixdalix.android.domain.order.generalcleaning.OrderSteps.orderNew
import com.ixdalix.android.domain.order.generalcleaning.OrderSteps.open
import com.ixdalix.android.domain.order.generalcleaning.OrderSteps.pick
import com.ixdalix.android.domain.order.common.OrderFixture.schedule
import com.ixdalix.android.domain.order.common.OrderFixture.settle
import com.ixdalix.android.domain.order.generalcleaning.OrderSteps.started
import com.ixdalix.android.domain.order.generalcleaning.OrderSteps.subMethod
import com.ixdalix.android.domain.order.hydrocleaning.confirmation.HydroConfirmationActivity_
import com.ixdalix.android.domain.order.petscontrol.PestControlActivity_
import com.ixdalix.android.domain.order.petscontrol.confirmation.PestControlConfirmationActivity_
import com.ixdalix.android.domain.order.wetvacuum.WetVacuumActivity_
import com.ixdalix.android.domain.order.wetvacuum.confirmation.WetConfirmationActivity_
import com.ixdalix.android.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast

/** Hydro cleaning, wet vacuum and pest control, new and old screens, to the saved order and its payment. */
@RunWith(RobolectricTestRunner::class)
class HydroOrderTest {

    /**
     * Started before every test, since confirmAndPay reads a single stored order.
     */
    @Before
    fun server() {
        StandInServer.start()
    }

    /**
     * Shared start of the new-screen tests. The screen is returned only once the address text
     * shows and settle has run.
     */
    private fun newScreen(code: String): NewHydroCleaningActivity_ {
        customer()
        val screen = start<NewHydroCleaningActivity_>(NewHydroCleaningActivity_.intent(app).serviceType(type(code)).get())
        StandInServer.await { texts(screen.window.decorView).any { it.contains("Kemang") } }
        settle(screen)
        return screen
    }

    /**
     * plus is the number of taps on the first item's plus button, e.g. 1 for a single unit.
     */
    private fun newOrder(code: String, name: String, plus: Int) {
        val screen = newScreen(code)
        tap(screen.findViewById(R.id.serviceItemBox), R.id.action_select)
        val items = sheet(screen, "ServiceDialog")
        // Only the first plus in the sheet is tapped, so every added unit goes to the same item.
        repeat(plus) { views(items).first { it.id == R.id.plus }.performClick() }
        tap(items, R.id.btn_save)
        tap(screen.findViewById(R.id.serviceScheduleBox), R.id.action_select)
        schedule(screen)
        val total = screen.findViewById<TextView>(R.id.grantTotalPrice)
        // Waiting past "Rp 0" keeps the total from being taken before the priced items come back.
        StandInServer.await { total.text != "Rp 0" && total.text.isNotEmpty() }
        // This screen orders through the options menu item action_order_now, followed by idle()
        // before orderNew goes on to the terms sheet.
        val confirm = orderNew(screen, "Kartu Kredit") { shadowOf(screen).clickMenuItem(R.id.action_order_now); idle() }
        confirmAndPay(confirm, R.id.order, listOf(name, "Kartu Kredit", total.text.toString()), name)
    }

    @Test
    fun newHydroCleaningIsOrderedFromTheMenuAndPaid() = newOrder("HC", "Hydro Cleaning", 1)

    @Test
    fun newPestControlIsOrderedFromTheMenuAndPaid() = newOrder("PC", "Pest Control", 1)

    /** The item screen the old order screen opened: n taps on the first item's plus, then save. */
    /**
     * Opens the box's item picker, adds items and hands them back. The screen hands the picker the
     * items it has loaded, so the picker is opened again until it lists them.
     */
    private fun items(screen: Activity, box: Int, plus: Int) {
        // Set inside the await block and overwritten on each try, so afterwards both hold the
        // request and picker from the try that listed items.
        lateinit var asked: ShadowActivity.IntentForResult
        lateinit var picker: Activity
        StandInServer.await {
            // Every try taps the box again and launches the newest for-result intent. A picker
            // with no plus button yet is left behind for the next try.
            tap(screen.findViewById(box), R.id.action_btn)
            asked = shadowOf(screen).nextStartedActivityForResult
            picker = start(asked.intent)
            views(picker.window.decorView).any { it.id == R.id.plus }
        }
        repeat(plus) { views(picker.window.decorView).first { it.id == R.id.plus }.performClick() }
        tap(picker.window.decorView, R.id.save)
        // Robolectric does not pass results between activities by itself, so the picker's result
        // code and intent are handed to the screen against the original request.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
    }

    /**
     * box is the item box to fill: R.id.vacuum for hydro cleaning and wet vacuum, R.id.pestControl
     * for pest control.
     */
    private fun oldOrder(screen: Activity, box: Int, plus: Int): String {
        val root = screen.window.decorView
        StandInServer.await { texts(root).any { it.contains("Kemang") } }
        settle(screen)
        items(screen, box, plus)
        tap(screen.findViewById(R.id.schedule), R.id.action_btn)
        schedule(screen)
        pick(open(screen, R.id.payment), 1)
        subMethod(screen, "Kartu Kredit")
        // The old screens name their total view either totalPrice or total_price, so either id is
        // accepted.
        val total = views(root).filterIsInstance<TextView>().first { it.id == R.id.totalPrice || it.id == R.id.total_price }
        StandInServer.await { total.text.isNotEmpty() }
        tap(root, R.id.next)
        return total.text.toString()
    }

    @Test
    fun oldHydroCleaningIsConfirmedAndPaid() {
        customer()
        val screen = start<HydroCleaningActivity_>(HydroCleaningActivity_.intent(app).serviceType(type("HC")).get())
        // One plus tap must show as "1 Unit" on the confirmation.
        val total = oldOrder(screen, R.id.vacuum, 1)
        val confirm = start<HydroConfirmationActivity_>(started(HydroConfirmationActivity_::class))
        confirmAndPay(confirm, R.id.next, listOf("Hydro Cleaning", "Kartu Kredit", "1 Unit", total), "Hydro Cleaning")
    }

    @Test
    fun oldWetVacuumIsConfirmedAndPaid() {
        customer()
        val screen = start<WetVacuumActivity_>(WetVacuumActivity_.intent(app).serviceType(type("HW")).get())
        // Four plus taps on the first item must show as "4 Unit".
        val total = oldOrder(screen, R.id.vacuum, 4)
        val confirm = start<WetConfirmationActivity_>(started(WetConfirmationActivity_::class))
        confirmAndPay(confirm, R.id.next, listOf("Wet Vacuum", "Kartu Kredit", "4 Unit", total), "Wet Vacuum")
    }

    @Test
    fun oldPestControlIsConfirmedAndPaid() {
        customer()
        val screen = start<PestControlActivity_>(PestControlActivity_.intent(app).serviceType(type("PC")).get())
        val total = oldOrder(screen, R.id.pestControl, 1)
        val confirm = start<PestControlConfirmationActivity_>(started(PestControlConfirmationActivity_::class))
        // One plus tap on the pest control item must show as "1m²".
        confirmAndPay(confirm, R.id.next, listOf("Pest Control", "Kartu Kredit", "1m²", total), "Pest Control")
    }

    @Test
    fun missingItemsEarlyPromoAndRemovedItemAreHandled() {
        val screen = newScreen("HC")
        // With no items picked, the menu order must be refused with this toast.
        shadowOf(screen).clickMenuItem(R.id.action_order_now)
        idle()
        assertEquals("Pilih item layanan", ShadowToast.getTextOfLatestToast())

        val wet = start<WetVacuumActivity_>(WetVacuumActivity_.intent(app).serviceType(type("HW")).get())
        StandInServer.await { texts(wet.window.decorView).any { it.contains("Kemang") } }
        tap(wet.findViewById(R.id.vacuum), R.id.action_btn)
        val asked = shadowOf(wet).nextStartedActivityForResult
        val picker = start<Activity>(asked.intent)
        // Saving the picker with nothing added must leave it open.
        tap(picker.window.decorView, R.id.save)
        assertFalse(picker.isFinishing)
        // The open request is then cancelled back to the wet screen, so items starts from a fresh
        // request.
        shadowOf(wet).receiveResult(asked.intent, Activity.RESULT_CANCELED, null)
        items(wet, R.id.vacuum, 4)
        StandInServer.await { wet.findViewById<TextView>(R.id.totalPrice).text.isNotEmpty() }
        // Even with four units and a total shown, the promo action must still answer with this
        // dialog.
        tap(wet.findViewById(R.id.promo), R.id.action_btn)
        assertTrue(dialogTexts().contains("Pilih alamat dan item layanan terlebih dahulu"))

        val pest = start<PestControlActivity_>(PestControlActivity_.intent(app).serviceType(type("PC")).get())
        val root = pest.window.decorView
        StandInServer.await { texts(root).any { it.contains("Kemang") } }
        items(pest, R.id.pestControl, 1)
        tap(pest.findViewById(R.id.schedule), R.id.action_btn)
        schedule(pest)
        val total = pest.findViewById<TextView>(R.id.totalPrice)
        StandInServer.await { total.text.isNotEmpty() }
        settle(pest)
        // The remove view is looked up only inside the pestControl box, so only that item is
        // dropped. The total must then fall to "Rp 0".
        views(pest.findViewById(R.id.pestControl)).first { it.id == R.id.remove }.performClick()
        idle()
        assertEquals("Rp 0", total.text.toString())
        tap(root, R.id.next)
        // With the item gone, next must ask for a pest control item again.
        assertTrue(dialogTexts().contains("Pilih item pengendalian hama"))
    }
}
