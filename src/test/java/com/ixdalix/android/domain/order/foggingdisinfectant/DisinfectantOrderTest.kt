/*
 * Drives the fogging disinfectant order for service type ULV under Robolectric, once on the new
 * screen and once on the old one. Each test signs in a customer and waits for the address text
 * before it touches anything. The new-screen test first checks that ordering without a package is
 * refused. It then picks a package and a schedule and goes through OrderSteps.orderNew and
 * confirmAndPay. Last, it reads the stored order back. The old-screen test makes the same choices
 * through the old screen's pop-up lists and its sub-method screen, then confirms on
 * DisinfectantConfirmationActivity_.
 */
package com.ixdalix.android.domain.order.foggingdisinfectant

import android.widget.TextView
import com.ixdalix.android.R
import com.ixdalix.android.domain.account.AccountFixture.app
import com.ixdalix.android.domain.account.AccountFixture.call
import com.ixdalix.android.domain.account.AccountFixture.dialogTexts
import com.ixdalix.android.domain.account.AccountFixture.orderDetail
import com.ixdalix.android.domain.account.AccountFixture.start
import com.ixdalix.android.domain.account.AccountFixture.texts
import com.ixdalix.android.domain.order.common.OrderFixture.customer
import com.ixdalix.android.domain.order.common.OrderFixture.sheet
import com.ixdalix.android.domain.order.common.OrderFixture.tap
import com.ixdalix.android.domain.order.common.OrderFixture.type
import com.ixdalix.android.domain.order.foggingdisinfectant.confirmation.DisinfectantConfirmationActivity_
import com.ixdalix.android.domain.order.generalcleaning.OrderSteps.confirmAndPay
import com.ixdalix.android.domain.order.generalcleaning.OrderSteps.orderNew
import com.ixdalix.android.domain.order.generalcleaning.OrderSteps.open
import com.ixdalix.android.domain.order.generalcleaning.OrderSteps.pick
import com.ixdalix.android.domain.order.common.OrderFixture.schedule
import com.ixdalix.android.domain.order.generalcleaning.OrderSteps.press
import com.ixdalix.android.domain.order.generalcleaning.OrderSteps.started
import com.ixdalix.android.domain.order.generalcleaning.OrderSteps.subMethod
import com.ixdalix.android.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Fogging / disinfectant, new and old screens, to the saved order and its payment. */
@RunWith(RobolectricTestRunner::class)
class DisinfectantOrderTest {

    /**
     * Runs before every test, because the .single() reads of the order list here and in
     * confirmAndPay rely on only this test's order being there.
     */
    @Before
    fun server() {
        StandInServer.start()
    }

    @Test
    fun newFoggingPackageIsOrderedAndPaid() {
        customer()
        val screen = start<NewDisinfectantCleaningActivity_>(NewDisinfectantCleaningActivity_.intent(app).serviceType(type("ULV")).get())
        val root = screen.window.decorView
        // The customer's address ("Kemang") showing up is the sign that the screen has loaded its
        // data, so the taps below meet a filled screen.
        StandInServer.await { texts(root).any { it.contains("Kemang") } }
        tap(root, R.id.orderNow)
        // With no package chosen, the order action must answer with this toast.
        assertEquals("Pilih paket disinfektan", ShadowToast.getTextOfLatestToast())

        tap(screen.findViewById(R.id.servicePackageBox), R.id.action_select)
        // press clicks the nearest ancestor of the "Sampai 300 m2" label that has a click
        // listener, not the label itself.
        press(sheet(screen, "ServiceDialog"), "Sampai 300 m2")
        tap(screen.findViewById(R.id.serviceScheduleBox), R.id.action_select)
        schedule(screen)
        val total = screen.findViewById<TextView>(R.id.grantTotalPrice)
        // The total is read only once it is neither empty nor "Rp 0", so the value later matched
        // against the confirmation and the stored order is the quoted price.
        StandInServer.await { total.text != "Rp 0" && total.text.isNotEmpty() }
        // The lambda is how this screen places the order (the orderNow view). orderNew picks the
        // payment in the PaymentDialog sheet before the lambda runs, and accepts the terms
        // afterwards.
        val confirm = orderNew(screen, "Kartu Kredit") { tap(root, R.id.orderNow) }
        confirmAndPay(confirm, R.id.order, listOf("Fogging Disinfektan", "Kartu Kredit", total.text.toString()), "Fogging Disinfektan")
        // The quoted package is the stored one: its price once and its own duration.
        val order = call("GET", "order")["data"].asJsonArray.single().asJsonObject
        assertEquals(listOf("Rp 300.000", "2 Jam"), listOf(total.text.toString(), order["order_duration"].asString))
        // The order detail fetched by the stored id must format the same grand total the screen
        // showed.
        assertEquals(total.text.toString(), orderDetail(order["id"].asInt)["formatted_grand_total"].asString)
    }

    @Test
    fun oldFoggingPackageIsConfirmedAndPaid() {
        customer()
        val screen = start<DisinfectantCleaningActivity_>(DisinfectantCleaningActivity_.intent(app).serviceType(type("ULV")).get())
        val root = screen.window.decorView
        StandInServer.await { texts(root).any { it.contains("Kemang") } }
        // Scheduling before any package is picked must be refused with this dialog.
        tap(screen.findViewById(R.id.schedule), R.id.action_btn)
        assertTrue(dialogTexts().contains("Pilih alamat dan durasi terlebih dahulu"))

        // Row 0 of the package list is the one the confirmation must later name as "Sampai 100 m2
        // (...)".
        pick(open(screen, R.id.packageItem), 0)
        tap(screen.findViewById(R.id.schedule), R.id.action_btn)
        schedule(screen)
        // Row 1 is a method with sub-methods. Picking it starts a for-result screen, which
        // subMethod answers with "Kartu Kredit".
        pick(open(screen, R.id.payment), 1)
        subMethod(screen, "Kartu Kredit")
        val total = screen.findViewById<TextView>(R.id.totalPrice)
        StandInServer.await { total.text.isNotEmpty() }
        tap(root, R.id.next)
        // started skips earlier recorded starts until one for this class, and start then launches
        // it, since Robolectric does not launch started activities by itself.
        val confirm = start<DisinfectantConfirmationActivity_>(started(DisinfectantConfirmationActivity_::class))
        confirmAndPay(confirm, R.id.next, listOf("Fogging Disinfektan", "Sampai 100 m2 (Fogging disinfektan ruangan hingga 100 m2)", "Kartu Kredit", total.text.toString()), "Fogging Disinfektan")
    }
}
