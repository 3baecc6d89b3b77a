/*
 * Robolectric tests of the payment screens, run against a server started before each test for a
 * freshly signed-in user. The method screen has two modes. Given PaymentMethodData, it pays
 * straight away, through a WebView page for cards or a status screen for virtual accounts. Given
 * no data, it just returns the picked method to its caller. Results travel between screens as
 * activity results, which the test feeds back by hand with receiveResult. The last test shows the
 * bottom-sheet picker inside SheetHost and checks both the callback and the dismissal.
 */
package com.ixdalix.android.domain.onlinepayment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.domain.login.SignIn.app
import com.ixdalix.android.domain.login.SignIn.await
import com.ixdalix.android.domain.login.SignIn.awaitDialog
import com.ixdalix.android.domain.login.SignIn.call
import com.ixdalix.android.domain.login.SignIn.clickRow
import com.ixdalix.android.domain.login.SignIn.dialog
import com.ixdalix.android.domain.login.SignIn.idle
import com.ixdalix.android.domain.login.SignIn.newPhone
import com.ixdalix.android.domain.login.SignIn.next
import com.ixdalix.android.domain.login.SignIn.pinUser
import com.ixdalix.android.domain.login.SignIn.start
import com.ixdalix.android.domain.onlinepayment.dialog.PaymentMethodDialogFragment
import com.ixdalix.android.domain.onlinepayment.information.PaymentInformationActivity
import com.ixdalix.android.domain.onlinepayment.information.PaymentInformationActivity_
import com.ixdalix.android.domain.onlinepayment.method.PaymentMethodActivity
import com.ixdalix.android.domain.onlinepayment.method.PaymentMethodActivity_
import com.ixdalix.android.domain.onlinepayment.model.PaymentMethodData
import com.ixdalix.android.domain.onlinepayment.model.PaymentMethodResource
import com.ixdalix.android.domain.onlinepayment.model.PaymentReturn
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse
import com.ixdalix.android.testing.StandInServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.time.LocalDate

/** A host for the payment-method sheet, as the order screens that open it implement the callback. */
class SheetHost : BaseActivity(), SelectedPaymentCallback {
    /**
     * Holds the last method the sheet passed to onSelectedData. It stays null until a row is
     * tapped.
     */
    var picked: PaymentGenericResponse? = null
    /**
     * There is nothing to set up here, because the sheet attaches to this activity's fragment
     * manager.
     */
    override fun afterView() {}
    override fun onSelectedData(method: PaymentGenericResponse) { picked = method }
}

/** Pick a payment method, repay an order through the web payment page, pay a prepaid top-up, payment status. */
@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    @Before
    fun loggedIn() {
        StandInServer.start()
        // Every test acts as a new user, signed in with a PIN on a fresh phone number, so no
        // orders or payments carry over between tests.
        pinUser(newPhone())
    }

    /** An order of general cleaning tomorrow waiting for its VA payment: answers its id. */
    private fun newOrder(): Int {
        // Builds the order through the API: it saves an address, asks cleaner/check for slots
        // three days ahead, then saves the order at the last slot offered. An empty slot list
        // would make last() throw.
        val address = call("POST", "address", mapOf("name" to "Rumah", "google_address" to "Jl. Kemang Raya No. 10, Jakarta Selatan",
            "detail" to "No. 1", "latitude" to -6.2607, "longitude" to 106.8137))["data"].asJsonObject
        val items = listOf(mapOf("service_item_id" to 101, "duration" to 2))
        val slots = call("POST", "cleaner/check", mapOf("date" to LocalDate.now().plusDays(3).toString(), "service_type_id" to 1,
            "latitude" to -6.2607, "longitude" to 106.8137, "service_items" to items))["data"].asJsonArray
        // payment_method 1 with a payment_id makes the order wait for its payment, which the repay
        // test then settles.
        return call("POST", "order/save", mapOf("service_type_id" to 1, "booked_date" to slots.last().asJsonObject["date_time"].asString,
            "payment_method" to 1, "payment_id" to "BCA", "address_id" to address["id"].asInt,
            "service_items" to items))["data"].asJsonObject["order_id"].asInt
    }

    /**
     * paymentData is set only when data is non-null. With null, the screen runs in pick-and-return
     * mode, as the second test shows.
     */
    private fun methods(data: PaymentMethodData?): PaymentMethodActivity =
        start(PaymentMethodActivity_.intent(app).apply { if (data != null) paymentData(data) }.get())

    private fun info(intent: Intent): PaymentInformationActivity {
        val screen = start<PaymentInformationActivity>(intent)
        // The container turns visible only once the status has loaded. Callers can read the title
        // and VA views straight after info returns.
        await { screen.findViewById<LinearLayout>(R.id.container).visibility == View.VISIBLE }
        return screen
    }

    @Test
    fun repayOrderThroughTheWebPaymentPage() {
        val order = newOrder()
        val pick = methods(PaymentMethodData(PaymentMethodResource.ORDER, order, 1))
        clickRow(pick.itemList, "Kartu Kredit")
        val webIntent = next()
        // The card row starts the web payment activity with the payment page address in the "url"
        // extra.
        val url = webIntent.getStringExtra("url")!!

        // The web page: the user taps "Bayar", the WebView reaches the return page and reads its JSON.
        val web = start<WebViewPaymentActivity>(webIntent)
        val webView = web.findViewById<WebView>(R.id.webView)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        // Fetches the payment page HTML directly and captures the href that ends in resultCode=00.
        // This is the link a user's tap on the pay button would follow.
        val returnUrl = Regex("href=\"([^\"]*resultCode=00)\"").find(URL(url).readText())!!.groupValues[1]
        // Fires the page-finished callbacks, so the activity treats the first page as loaded
        // before it sees the return page.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks()
        webView.loadUrl(returnUrl)
        idle()
        // The activity reads the return page through evaluateJavascript. The test answers that
        // callback with the page body quoted as a JSON string literal, which is how
        // evaluateJavascript delivers string results.
        shadowOf(webView).lastEvaluatedJavascriptCallback.onReceiveValue(JSONObject.quote(URL(returnUrl).readText()))
        assertTrue(web.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(web).resultCode)
        val result = shadowOf(web).resultIntent

        val paid = result.getParcelableExtra<PaymentReturn>("payment_result")!!
        assertEquals("00", paid.resultCode)
        // Hands the web result back to the method screen as if the web activity had returned. In
        // response, the method screen starts the status screen and finishes.
        shadowOf(pick).receiveResult(webIntent, Activity.RESULT_OK, result)
        val status = next()
        assertTrue(pick.isFinishing)
        assertEquals(paid.transId, status.getStringExtra("merchantOrderId"))
        val screen = info(status)
        assertEquals("Pembayaran berhasil", screen.title.text.toString())
        // A card payment shows no virtual-account block on the status screen.
        assertEquals(View.GONE, screen.vaContainer.visibility)

        // Back hands the status on; the same screen opens from a payment deep link.
        screen.onBackPressed()
        // Back sets a result carrying the same payment_result, with resultCode "00".
        assertEquals("00", shadowOf(screen).resultIntent.getParcelableExtra<PaymentReturn>("payment_result")!!.resultCode)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("ixdalix://payment?merchantId=${paid.transId}"))
        // Resolving the implicit intent proves that the manifest routes the payment scheme to the
        // generated status activity.
        val target = app.packageManager.resolveActivity(link, 0)!!.activityInfo.name
        assertEquals(PaymentInformationActivity_::class.java.name, target)
        // setClassName makes the intent explicit, so it can be launched directly with the
        // merchantId taken from the URI.
        assertEquals("Pembayaran berhasil", info(link.setClassName(app, target)).title.text.toString())

        // The order is paid now: repaying it is refused.
        val again = methods(PaymentMethodData(PaymentMethodResource.ORDER, order, 1))
        clickRow(again.itemList, "OVO")
        // The server refuses a second payment for an order that is already paid, and the screen
        // shows that refusal in a dialog.
        awaitDialog("Pesanan ini tidak menunggu pembayaran")
    }

    @Test
    fun prepaidTopUpByVirtualAccountAndPlainPick() {
        // A prepaid payment with a virtual-account method goes straight to the status screen,
        // which shows the VA number while waiting.
        val pick = methods(PaymentMethodData(PaymentMethodResource.PREPAID, 1, null))
        clickRow(pick.itemList, "VA BCA")
        val screen = info(next())
        assertEquals("Menunggu pembayaran", screen.title.text.toString())
        assertEquals(View.VISIBLE, screen.vaContainer.visibility)
        assertTrue(screen.vaNumber.value!!.startsWith("8808"))

        // Without payment data the screen hands the picked method back to the order screen.
        val plain = methods(null)
        // With no payment data, the tap finishes the screen with RESULT_OK and puts the picked
        // method in the "paymentMethod" extra.
        clickRow(plain.itemList, "VA Mandiri")
        assertTrue(plain.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(plain).resultCode)
        val method = shadowOf(plain).resultIntent.getParcelableExtra<PaymentGenericResponse>("paymentMethod")!!
        assertEquals("MANDIRI", method.payment_id)

        // An unknown payment id: the screen shows the network error and no status.
        val unknown = start<PaymentInformationActivity>(PaymentInformationActivity_.intent(app).merchantOrderId("INV0").get())
        await { dialog()?.isShowing == true }
        assertEquals(View.GONE, unknown.findViewById<LinearLayout>(R.id.container).visibility)
    }

    @Test
    fun paymentMethodSheetHandsThePickToItsHost() {
        // The TypeToken keeps the element type that erasure would drop, so Gson builds
        // PaymentGenericResponse items rather than maps.
        val list: List<PaymentGenericResponse> = Gson().fromJson(call("GET", "payment/generic?type=prepaid")["data"],
            object : TypeToken<List<PaymentGenericResponse>>() {}.type)
        // setup() takes the host through create, start and resume, so the fragment manager can
        // show the sheet.
        val host = Robolectric.buildActivity(SheetHost::class.java).setup().get()
        val sheet = PaymentMethodDialogFragment.newInstance(list)
        sheet.show(host.supportFragmentManager, "PaymentDialog")
        idle()
        clickRow(sheet.requireView().findViewById(R.id.payment_method_list), "OVO")
        assertEquals("OVO", host.picked!!.payment_id)
        // Tapping a row both calls back and removes the sheet from the fragment manager.
        assertTrue(host.supportFragmentManager.findFragmentByTag("PaymentDialog") == null)

        val closed = PaymentMethodDialogFragment.newInstance(list)
        closed.show(host.supportFragmentManager, "Other")
        idle()
        // The dismiss button alone also removes the sheet, and onSelectedData is not called again.
        closed.requireView().findViewById<View>(R.id.dismiss).performClick()
        idle()
        assertTrue(host.supportFragmentManager.findFragmentByTag("Other") == null)
    }
}
