/*
 * Drives a car wash order end to end through both order screens, new and old. Each test makes a
 * synced customer, fills car type, items, schedule and payment, and waits for a priced total
 * before confirming. The new screen gathers choices in bottom sheets found by fragment tag and
 * passes an OrderConfirmationData parcel to the shared confirmation screen. The old screen opens
 * separate activities for results, which OrderFixture.answer completes, and has its own
 * confirmation screen. Both flows end in orderAndPay, which pays on the web page and checks the
 * saved order.
 */
package com.ixdalix.android.domain.order.carcleaning

import android.widget.TextView
import com.ixdalix.android.R
import com.ixdalix.android.domain.account.AccountFixture
import com.ixdalix.android.domain.account.AccountFixture.app
import com.ixdalix.android.domain.account.AccountFixture.click
import com.ixdalix.android.domain.account.AccountFixture.nextStarted
import com.ixdalix.android.domain.account.AccountFixture.start
import com.ixdalix.android.domain.account.AccountFixture.texts
import com.ixdalix.android.domain.order.carcleaning.confirmation.CarConfirmationActivity_
import com.ixdalix.android.domain.order.carcleaning.items.CarWashItemsActivity_
import com.ixdalix.android.domain.order.carcleaning.types.CarWashTypesActivity_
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
import com.ixdalix.android.domain.order.common.confirmation.OrderConfirmationActivity_
import com.ixdalix.android.domain.order.common.model.OrderConfirmationData
import com.ixdalix.android.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Car wash, new screen and old screen, from the order screen to the saved order and its payment. */
@RunWith(RobolectricTestRunner::class)
class CarCleaningOrderTest {

    @Before
    fun server() = AccountFixture.server()

    @Test
    fun newCarWashOrderTakesCarTypeAndItemsToConfirmationAndWebPayment() {
        // customer() runs the sync that caches the service types, and type("CW") reads that cache
        // with a non-null assertion, so it has to come after this call.
        customer()
        val screen = start<NewCarCleaningActivity_>(NewCarCleaningActivity_.intent(app).serviceType(type("CW")).get())
        val total = screen.findViewById<TextView>(R.id.grantTotalPrice)
        // The screen loads its address asynchronously, so waiting for the customer's default
        // address text makes sure the screen has its data before any box is tapped.
        StandInServer.await { texts(screen.window.decorView).contains("Jl. Kemang Raya No. 10, Jakarta Selatan") }

        // The box's select action opens a sheet, and sheet() idles first so the DialogFragment is
        // attached before its view is read by tag.
        tap(screen.findViewById(R.id.serviceCarTypeBox), R.id.action_select)
        val car = sheet(screen, "ServiceCarTypeDialog")
        click(car, "SUV")
        pick(car, "Toyota")
        tap(car, R.id.btn_save)
        tap(screen.findViewById(R.id.serviceItemBox), R.id.action_select)
        val items = sheet(screen, "ServiceDialog")
        // The first plus button adds one unit of the first listed item, which is enough for save
        // to accept the selection.
        views(items).first { it.id == R.id.plus }.performClick()
        tap(items, R.id.btn_save)
        tap(screen.findViewById(R.id.serviceScheduleBox), R.id.action_select)
        schedule(screen)
        // The total reads "Rp 0" or is empty until the server has priced the items and schedule,
        // so this wait ends only on a real price. That text is matched again on the confirmation
        // screen.
        StandInServer.await { total.text != "Rp 0" && total.text.isNotEmpty() }

        tap(screen.findViewById(R.id.servicePaymentBox), R.id.action_select)
        pick(sheet(screen, "PaymentDialog"), "Kartu Kredit")
        // Ordering first shows the terms sheet, and its next button is disabled until the switch
        // is on, so the switch must be tapped before next.
        tap(screen.window.decorView, R.id.orderNow)
        val tnc = sheet(screen, "TermAndCondition")
        tap(tnc, R.id.tnc_switch)
        tap(tnc, R.id.btn_next)
        // Robolectric records the started intent instead of launching it, so the test reads the
        // parcel from the intent and starts the confirmation activity itself.
        val asked = nextStarted()!!
        val data = asked.getParcelableExtra<OrderConfirmationData>("confirm")!!
        // The brand and type chosen in the car sheet must reach the parcel under "confirm", and
        // comparing them as a pair checks both in one assert.
        assertEquals("Toyota" to "SUV", data.carBrand to data.carType)
        val confirm = start<OrderConfirmationActivity_>(asked)
        StandInServer.await { texts(confirm.window.decorView).contains("Budi Order") }
        assertTrue(texts(confirm.window.decorView).containsAll(listOf("Cuci Mobil", "Kartu Kredit", total.text.toString())))
        // Taps R.id.order, pays on the web page, and requires the last saved order to show "Cuci
        // Mobil" with status "Terjadwal".
        orderAndPay(confirm, R.id.order, "Cuci Mobil")
    }

    @Test
    fun oldCarWashOrderTakesTypesItemsAndSubMethodToConfirmationAndWebPayment() {
        customer()
        val screen = start<CarCleaningActivity_>(CarCleaningActivity_.intent(app).serviceType(type("CW")).get())
        StandInServer.await { texts(screen.window.decorView).contains("Jl. Kemang Raya No. 10, Jakarta Selatan") }

        // The old screen starts an activity for a result. answer() starts it from the recorded
        // intent, runs the steps, and feeds the result code and intent back to the screen.
        tap(screen.findViewById(R.id.carType), R.id.action_btn)
        answer<CarWashTypesActivity_>(screen) { types ->
            click(types.window.decorView, "SUV")
            pick(types.window.decorView, "Toyota")
            tap(types.window.decorView, R.id.save)
        }
        tap(screen.findViewById(R.id.carWash), R.id.action_btn)
        answer<CarWashItemsActivity_>(screen) { items ->
            views(items.window.decorView).first { it.id == R.id.plus }.performClick()
            tap(items.window.decorView, R.id.save)
        }
        tap(screen.findViewById(R.id.schedule), R.id.action_btn)
        schedule(screen)
        // The payment choice is a DialogPlus list built only once data is in, so choose() keeps
        // tapping the box until the row appears.
        choose(screen, R.id.payment, "Kartu Kredit / E-Wallet")
        subMethod(screen, "Kartu Kredit")
        val total = screen.findViewById<TextView>(R.id.totalPrice)
        // The wait requires the "Rp" prefix as well as a non-zero amount, so a blank or
        // placeholder text is never taken as the price.
        StandInServer.await { total.text.startsWith("Rp") && total.text != "Rp 0" }

        tap(screen.window.decorView, R.id.goToConfirm)
        val confirm = start<CarConfirmationActivity_>(nextStarted()!!)
        StandInServer.await { texts(confirm.window.decorView).contains("Budi Order") }
        // "1 Unit" follows from the single plus tap on the items screen.
        assertTrue(texts(confirm.window.decorView).containsAll(listOf("Cuci Mobil", "Kartu Kredit", "1 Unit", total.text.toString())))
        // The old confirmation screen orders with R.id.next, where the shared confirmation screen
        // uses R.id.order.
        orderAndPay(confirm, R.id.next, "Cuci Mobil")
    }
}
