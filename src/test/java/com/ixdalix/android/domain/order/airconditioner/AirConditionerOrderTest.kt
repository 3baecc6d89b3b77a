/*
 * Robolectric tests place an AC cleaning order from start to payment for a fixture customer, using
 * the two order screens. The test for the newer screen picks items, a problem, a schedule and a
 * payment method in bottom sheets, then accepts the terms sheet before confirming. The test for
 * the older screen picks items in a separate activity and sets the building and payment through
 * choosers. Both tests check that the confirmation screen repeats the chosen service, method and
 * total. They end with orderAndPay, which is called with the id of that screen's order button.
 */
package com.ixdalix.android.domain.order.airconditioner

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdalix.android.R
import com.ixdalix.android.domain.account.AccountFixture
import com.ixdalix.android.domain.account.AccountFixture.app
import com.ixdalix.android.domain.account.AccountFixture.click
import com.ixdalix.android.domain.account.AccountFixture.nextStarted
import com.ixdalix.android.domain.account.AccountFixture.start
import com.ixdalix.android.domain.account.AccountFixture.texts
import com.ixdalix.android.domain.order.common.OrderFixture.answer
import com.ixdalix.android.domain.order.common.OrderFixture.choose
import com.ixdalix.android.domain.order.common.OrderFixture.customer
import com.ixdalix.android.domain.order.common.OrderFixture.orderAndPay
import com.ixdalix.android.domain.order.common.OrderFixture.pick
import com.ixdalix.android.domain.order.common.OrderFixture.schedule
import com.ixdalix.android.domain.order.generalcleaning.OrderSteps.subMethod
import com.ixdalix.android.domain.order.common.OrderFixture.sheet
import com.ixdalix.android.domain.order.common.OrderFixture.tap
import com.ixdalix.android.domain.order.common.OrderFixture.type
import com.ixdalix.android.domain.order.common.OrderFixture.views
import com.ixdalix.android.domain.order.airconditioner.confirmation.AcConfirmationActivity_
import com.ixdalix.android.domain.order.airconditioner.items.AcItemsActivity_
import com.ixdalix.android.domain.order.common.confirmation.OrderConfirmationActivity_
import com.ixdalix.android.testing.StandInServer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** AC cleaning, new screen and old screen, from the order screen to the saved order and its payment. */
@RunWith(RobolectricTestRunner::class)
class AirConditionerOrderTest {

    @Before
    fun server() = AccountFixture.server()

    @Test
    fun newAcOrderIsConfirmedPaidOnTheWebAndOpensItsDetail() {
        customer()
        // type("AC") supplies the service type that both screens are started with.
        val screen = start<NewAirConditionerActivity_>(NewAirConditionerActivity_.intent(app).serviceType(type("AC")).get())
        val groups = screen.findViewById<LinearLayout>(R.id.serviceItemContainer)
        // The screen is ready once the server has answered with both item groups.
        StandInServer.await { groups.childCount == 2 }

        tap(groups.getChildAt(0), R.id.action_select)
        val items = sheet(screen, "ServiceDialog")
        click(items, "Daikin")
        // One tap on plus adds a unit of the chosen item, and save then writes it into the first
        // group.
        views(items).first { it.id == R.id.plus }.performClick()
        tap(items, R.id.btn_save)
        assertTrue(texts(groups).any { it.startsWith("Daikin") })

        tap(screen.findViewById(R.id.acProblemBox), R.id.action_select)
        val problems = sheet(screen, "ACProblemDialog")
        // Ticks only the first problem in the sheet before submitting.
        views(problems).first { it.id == R.id.item_check }.performClick()
        tap(problems, R.id.btn_submit)

        tap(screen.findViewById(R.id.serviceScheduleBox), R.id.action_select)
        schedule(screen)
        val total = screen.findViewById<TextView>(R.id.grantTotalPrice)
        // The total becomes non-zero and non-empty only after items and a schedule are set.
        StandInServer.await { total.text != "Rp 0" && total.text.isNotEmpty() }

        tap(screen.findViewById(R.id.servicePaymentBox), R.id.action_select)
        pick(sheet(screen, "PaymentDialog"), "Kartu Kredit")
        tap(screen.window.decorView, R.id.orderNow)
        val tnc = sheet(screen, "TermAndCondition")
        // The next button stays disabled until the terms switch is turned on.
        assertFalse(tnc.findViewById<View>(R.id.btn_next).isEnabled)
        tap(tnc, R.id.tnc_switch)
        tap(tnc, R.id.btn_next)

        val confirm = start<OrderConfirmationActivity_>(nextStarted()!!)
        val root = confirm.window.decorView
        StandInServer.await { texts(root).contains("Budi Order") }
        // The confirmation screen must show the same total text that the order screen computed.
        assertTrue(texts(root).containsAll(listOf("Servis AC", "Kartu Kredit", total.text.toString())))
        orderAndPay(confirm, R.id.order, "Servis AC")
    }

    @Test
    fun oldAcOrderPicksItemsBuildingAndSubMethodThenIsConfirmedAndPaid() {
        customer()
        val screen = start<AirConditionerActivity_>(AirConditionerActivity_.intent(app).serviceType(type("AC")).get())
        val groups = screen.findViewById<LinearLayout>(R.id.serviceCont)
        StandInServer.await { groups.childCount == 2 }

        tap(groups.getChildAt(0), R.id.action_btn)
        // The items activity started by the tap is passed to this block, and its save result goes
        // back to the order screen.
        answer<AcItemsActivity_>(screen) { items ->
            val root = items.window.decorView
            click(root, "Daikin")
            views(root).first { it.id == R.id.plus }.performClick()
            tap(root, R.id.save)
        }
        // The group texts are the failure message, so a miss shows what the group showed instead.
        assertTrue(texts(groups).toString(), texts(groups).any { it.contains("Daikin") })
        choose(screen, R.id.chooseBuilding, "Apartemen")
        tap(screen.findViewById(R.id.schedule), R.id.action_btn)
        schedule(screen)
        choose(screen, R.id.payment, "Kartu Kredit / E-Wallet")
        // On this screen, the card/e-wallet choice needs a second pick of the concrete method.
        subMethod(screen, "Kartu Kredit")
        val total = screen.findViewById<TextView>(R.id.totalPrice)
        StandInServer.await { total.text.startsWith("Rp") && total.text != "Rp 0" }

        tap(screen.window.decorView, R.id.goToConfirm)
        val confirm = start<AcConfirmationActivity_>(nextStarted()!!)
        StandInServer.await { texts(confirm.window.decorView).contains("Budi Order") }
        // One tap on plus shows as "1 Unit" on this confirmation screen.
        assertTrue(texts(confirm.window.decorView).containsAll(listOf("Servis AC", "Kartu Kredit", "1 Unit", total.text.toString())))
        orderAndPay(confirm, R.id.next, "Servis AC")
    }
}
