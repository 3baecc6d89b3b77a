/*
 * Exercises general cleaning (GC) and ironing (IR) orders on the new and the old order screens,
 * plus the messages for missing choices, a short wallet and promo codes. newScreen brings a
 * signed-in customer onto the new screen once its address has loaded. newOrder then adds
 * insurance, a 2-hour duration, a schedule and credit-card payment before handing off to
 * OrderSteps.orderNew and confirmAndPay. oldScreen makes the same choices through the old screen's
 * pop-up lists and sub-method screen, taps the given pay button and returns the total it showed.
 * Each old-screen test passes that total to its own confirmation activity. The new screen serves
 * both services, told apart only by the type code.
 */
package com.ixdalix.android.domain.order.generalcleaning

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.ixdalix.android.R
import com.ixdalix.android.domain.account.AccountFixture.app
import com.ixdalix.android.domain.account.AccountFixture.dialogTexts
import com.ixdalix.android.domain.account.AccountFixture.start
import com.ixdalix.android.domain.account.AccountFixture.texts
import com.ixdalix.android.domain.order.common.OrderFixture.customer
import com.ixdalix.android.domain.order.common.OrderFixture.insurance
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
import com.ixdalix.android.domain.order.generalcleaning.OrderSteps.press
import com.ixdalix.android.domain.order.generalcleaning.OrderSteps.started
import com.ixdalix.android.domain.order.generalcleaning.OrderSteps.subMethod
import com.ixdalix.android.domain.order.generalcleaning.confirmation.GeneralConfirmationActivity_
import com.ixdalix.android.domain.order.ironing.IroningActivity_
import com.ixdalix.android.domain.order.ironing.confirmation.IroningConfirmationActivity_
import com.ixdalix.android.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** General cleaning and ironing, new and old screens, from the order screen to the saved order and its payment. */
@RunWith(RobolectricTestRunner::class)
class GeneralCleaningOrderTest {

    /**
     * Started before every test, because confirmAndPay expects exactly one stored order.
     */
    @Before
    fun server() {
        StandInServer.start()
    }

    /**
     * Shared start of the new-screen tests. The screen is returned only after the address text
     * shows and settle has run on it.
     */
    private fun newScreen(code: String): NewGeneralCleaningActivity_ {
        customer()
        val screen = start<NewGeneralCleaningActivity_>(NewGeneralCleaningActivity_.intent(app).serviceType(type(code)).get())
        StandInServer.await { texts(screen.window.decorView).any { it.contains("Kemang") } }
        settle(screen)
        return screen
    }

    /**
     * code picks the service type. name is both a text the confirmation must show and the
     * service_name the stored order must carry, e.g. ("IR", "Setrika").
     */
    private fun newOrder(code: String, name: String) {
        val screen = newScreen(code)
        insurance(screen)
        tap(screen.findViewById(R.id.serviceDurationBox), R.id.action_select)
        // "2 Jam" is picked by its label in the DurationDialog sheet, through the clickable
        // ancestor press finds.
        press(sheet(screen, "DurationDialog"), "2 Jam")
        tap(screen.findViewById(R.id.serviceScheduleBox), R.id.action_select)
        schedule(screen)
        val total = screen.findViewById<TextView>(R.id.grantTotalPrice)
        // Waiting past "Rp 0" keeps the total from being read before the price for the chosen
        // duration arrives.
        StandInServer.await { total.text != "Rp 0" && total.text.isNotEmpty() }
        val confirm = orderNew(screen, "Kartu Kredit") { tap(screen.window.decorView, R.id.orderNow) }
        confirmAndPay(confirm, R.id.order, listOf(name, "Kartu Kredit", total.text.toString()), name)
    }

    @Test
    fun newGeneralCleaningIsConfirmedPaidOnTheWebAndOpensItsDetail() = newOrder("GC", "General Cleaning")

    @Test
    fun newIroningUsesTheWorkWordingAndIsPaid() = newOrder("IR", "Setrika")

    /**
     * payButton differs per old screen: R.id.next for general cleaning, R.id.pay_button for
     * ironing.
     */
    private fun oldScreen(screen: android.app.Activity, payButton: Int): String {
        val root = screen.window.decorView
        StandInServer.await { texts(root).any { it.contains("Kemang") } }
        // Row 0 of the duration list must be the one the confirmation shows as "2 Jam".
        pick(open(screen, R.id.duration), 0)
        tap(screen.findViewById(R.id.schedule), R.id.action_btn)
        schedule(screen)
        pick(open(screen, R.id.payment), 1)
        subMethod(screen, "Kartu Kredit")
        // The old screens name their total view either totalPrice or total_price, so the first
        // TextView with either id is taken.
        val total = views(root).filterIsInstance<TextView>().first { it.id == R.id.totalPrice || it.id == R.id.total_price }
        StandInServer.await { total.text.isNotEmpty() }
        tap(root, payButton)
        // The total is read after the pay tap and returned for the confirmation check.
        return total.text.toString()
    }

    @Test
    fun oldGeneralCleaningIsConfirmedPaidOnTheWebAndOpensItsDetail() {
        customer()
        val screen = start<GeneralCleaningActivity_>(GeneralCleaningActivity_.intent(app).serviceType(type("GC")).get())
        val total = oldScreen(screen, R.id.next)
        val confirm = start<GeneralConfirmationActivity_>(started(GeneralConfirmationActivity_::class))
        // The confirmation must list the service, the credit-card method, the 2-hour duration and
        // the same total the order screen showed.
        confirmAndPay(confirm, R.id.next, listOf("General Cleaning", "Kartu Kredit", "2 Jam", total), "General Cleaning")
    }

    @Test
    fun oldIroningIsConfirmedPaidOnTheWebAndOpensItsDetail() {
        customer()
        val screen = start<IroningActivity_>(IroningActivity_.intent(app).serviceType(type("IR")).get())
        val total = oldScreen(screen, R.id.pay_button)
        val confirm = start<IroningConfirmationActivity_>(started(IroningConfirmationActivity_::class))
        // The old ironing confirmation continues with btn_continue instead of next.
        confirmAndPay(confirm, R.id.btn_continue, listOf("Setrika", "Kartu Kredit", "2 Jam", total), "Setrika")
    }

    @Test
    fun missingChoicesShortWalletAndRefusedPromoAreShown() {
        val screen = newScreen("IR")
        // With type IR the new screen must use the "Durasi Kerja" label, and the two messages
        // below use the same wording.
        assertTrue(texts(screen.window.decorView).contains("Durasi Kerja"))
        tap(screen.window.decorView, R.id.orderNow)
        // Ordering with no duration picked must only raise this toast.
        assertEquals("Pilih durasi kerja", ShadowToast.getTextOfLatestToast())
        tap(screen.findViewById(R.id.serviceScheduleBox), R.id.action_select)
        // Opening the schedule before a duration is picked is refused with a toast naming both the
        // address and the duration.
        assertEquals("Pilih alamat dan durasi kerja terlebih dahulu", ShadowToast.getTextOfLatestToast())

        val old = start<GeneralCleaningActivity_>(GeneralCleaningActivity_.intent(app).serviceType(type("GC")).get())
        val root = old.window.decorView
        StandInServer.await { texts(root).any { it.contains("Kemang") } }
        // Tapping next with nothing chosen must raise the duration dialog first.
        tap(root, R.id.next)
        assertTrue(dialogTexts().contains("Pilih durasi pembersihan"))
        pick(open(old, R.id.duration), 0)
        tap(old.findViewById(R.id.schedule), R.id.action_btn)
        schedule(old)
        // Picking payment row 2 must lead the next tap to a dialog beginning "Saldo dompet tidak
        // cukup".
        pick(open(old, R.id.payment), 2)
        tap(root, R.id.next)
        // The shown dialog texts are the assertion message, so a failure lists what appeared
        // instead.
        assertTrue(dialogTexts().toString(), dialogTexts().any { it.startsWith("Saldo dompet tidak cukup") })
        // A method with sub-methods, its screen left without a pick: no payment is chosen yet.
        pick(open(old, R.id.payment), 1)
        // The for-result start that picking row 1 produced is answered with RESULT_CANCELED and no
        // data.
        shadowOf(old).nextStartedActivityForResult.let { shadowOf(old).receiveResult(it.intent, Activity.RESULT_CANCELED, null) }
        tap(root, R.id.next)
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Pilih metode pembayaran"))

        tap(old.findViewById(R.id.promo), R.id.action_btn)
        // field waits until promo_field is shown in the pop-up before returning its
        // TextInputLayout.
        val field = OrderSteps.field(old, R.id.promo_field)
        field.editText!!.setText("SALAH")
        tap(root, R.id.finish)
        // The promo is judged through StandInServer, so the error is waited for rather than read
        // at once.
        StandInServer.await { field.error != null }
        assertTrue(field.error.toString().isNotEmpty())
        (field.editText as EditText).setText("HEMAT20")
        tap(root, R.id.finish)
        // After the refused code, the same field takes "HEMAT20", and the screen must then show
        // the 20% discount text.
        StandInServer.await { texts(root).any { it.contains("Diskon 20%") } }
    }
}
