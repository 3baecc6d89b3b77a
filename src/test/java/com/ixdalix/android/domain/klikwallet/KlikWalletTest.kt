/*
 * Drives two wallet top-up screens, a newer and an older one, for a fresh user each time. Both
 * tests run the same sequence: check the form's validation, choose a payment method, let the
 * top-up start the payment page, then feed back the page's answer with receiveResult. paid builds
 * that answer from the Intent the screen started, so both tests answer the web step the same way.
 * The newer screen's test then reopens the screen to read the new balance, while the older
 * screen's test goes on to its confirm screen.
 */
package com.ixdalix.android.domain.klikwallet

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.ixdalix.android.R
import com.ixdalix.android.domain.account.AccountFixture
import com.ixdalix.android.domain.account.AccountFixture.app
import com.ixdalix.android.domain.account.AccountFixture.awaitText
import com.ixdalix.android.domain.account.AccountFixture.newUser
import com.ixdalix.android.domain.account.AccountFixture.start
import com.ixdalix.android.domain.home.HomeFixture.pay
import com.ixdalix.android.domain.home.HomeFixture.root
import com.ixdalix.android.domain.account.AccountFixture.quiet
import com.ixdalix.android.domain.home.HomeFixture.sheet
import com.ixdalix.android.domain.home.HomeFixture.tap
import com.ixdalix.android.domain.klikwallet.confirm.KlikWalletConfirmActivity_
import com.ixdalix.android.domain.onlinepayment.method.PaymentMethodActivity_
import com.ixdalix.android.domain.onlinepayment.model.PaymentReturn
import com.ixdalix.android.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Wallet top-up, new and old: pick a method, enter an amount, pay on the web page. */
@RunWith(RobolectricTestRunner::class)
class KlikWalletTest {

    /** What the payment page hands back once paid (the WebViewPaymentActivity's result). */
    private fun paid(request: Intent): Intent {
        // The url extra is required: the !! throws if the screen started the page without one.
        // pay(url) runs before the answer is built, so whatever it does to that payment happens
        // before the screen gets the result.
        val url = request.getStringExtra("url")!!
        pay(url)
        // The payment id is whatever follows "id=" in the url. For example, a url ending in
        // "?id=77" gives PaymentReturn("77", "00", "REF1") under the "payment_result" key.
        return Intent().putExtra("payment_result", PaymentReturn(url.substringAfter("id="), "00", "REF1"))
    }

    @Test
    fun newTopUpChecksTheFormThenPays() {
        newUser()
        val screen = start<NewKlikWalletActivity_>(NewKlikWalletActivity_.intent(app).get())
        awaitText({ root(screen) }, "Rp 0")
        awaitText({ root(screen) }, screen.getString(R.string.acc_empty_history))
        tap(root(screen), screen.getString(R.string.home_topup))
        // With no amount entered, the toast complains about the amount. The missing method is only
        // reported on the next tap, after an amount is set, so the amount check comes first.
        assertEquals("Please Input Top Up Value", ShadowToast.getTextOfLatestToast())
        screen.findViewById<EditText>(R.id.top_up_value).setText("100000")
        tap(root(screen), screen.getString(R.string.home_topup))
        assertEquals(screen.getString(R.string.error_select_payment_metod), ShadowToast.getTextOfLatestToast())

        quiet()
        tap(root(screen), screen.getString(R.string.home_select))
        tap(sheet(screen.supportFragmentManager, "PaymentDialog"), "Kartu Kredit")
        assertEquals("Kartu Kredit", screen.findViewById<TextView>(R.id.selected_payment_method).text.toString())
        tap(root(screen), screen.getString(R.string.home_topup))
        // The payment page opens only after a server round trip, so the test polls for it. It uses
        // peek so the next line can still take the Intent off the queue.
        StandInServer.await { shadowOf(screen).peekNextStartedActivityForResult() != null }
        val web = shadowOf(screen).nextStartedActivityForResult
        // Answering RESULT_OK with the paid Intent must make the screen start the payment
        // information screen, whose generated class name is compared as a string.
        shadowOf(screen).receiveResult(web.intent, Activity.RESULT_OK, paid(web.intent))
        assertEquals("com.ixdalix.android.domain.onlinepayment.information.PaymentInformationActivity_",
            shadowOf(screen).nextStartedActivity.component!!.className)

        val again = start<NewKlikWalletActivity_>(NewKlikWalletActivity_.intent(app).get())
        // A newly started instance must read the balance back as "Rp 100.000", with a dot grouping
        // the thousands of the 100000 entered above.
        awaitText({ root(again) }, "Rp 100.000")
    }

    @Test
    fun oldTopUpPicksAMethodSubmitsAndConfirms() {
        newUser()
        val screen = start<KlikWalletActivity_>(KlikWalletActivity_.intent(app).get())
        awaitText({ root(screen) }, "Rp 0")

        tap(root(screen), screen.getString(R.string.home_select))
        // The select tap starts the method list for a result. The test starts that list from the
        // same Intent, taps a method, and hands the list's result Intent back to the top-up
        // screen.
        val pick = shadowOf(screen).nextStartedActivityForResult
        val methods = start<PaymentMethodActivity_>(pick.intent)
        awaitText({ root(methods) }, "Kartu Kredit")
        tap(root(methods), "Kartu Kredit")
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(methods).resultIntent)
        assertEquals("Kartu Kredit", screen.findViewById<TextView>(R.id.payment).text.toString())

        // No amount: the field says so.
        tap(root(screen), screen.getString(R.string.home_topup))
        // Unlike the newer screen, this one reports a missing amount as the field's error rather
        // than a toast.
        assertEquals("Please Input Nominal", screen.findViewById<EditText>(R.id.nominal).error.toString())

        screen.findViewById<EditText>(R.id.nominal).setText("100000")
        tap(root(screen), screen.getString(R.string.home_topup))
        StandInServer.await { shadowOf(screen).peekNextStartedActivityForResult() != null }
        val web = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(web.intent, Activity.RESULT_OK, paid(web.intent))
        // After the paid result, this screen starts its confirm screen with a plain start, not for
        // a result, so it is read from nextStartedActivity.
        val confirm = start<KlikWalletConfirmActivity_>(shadowOf(screen).nextStartedActivity)
        awaitText({ root(confirm) }, "Success")
        awaitText({ root(confirm) }, "Kartu Kredit")
    }
}
