/*
 * Exercises the new and old order detail screens against orders made through AccountFixture,
 * comparing what they show with the order detail the server returns. Each test makes a user and an
 * unpaid or paid order, starts a screen with the order id, and waits for the server's data to
 * appear before tapping anything. dialog reads the view of a DialogFragment by tag, for the
 * dialogs the new screen opens on taps. The paid flow runs in a fixed order: camera permission,
 * scanner, cleaner detail, then confirmation. The last test checks that another user's order is
 * refused.
 */
package com.ixdalix.android.domain.myorders

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import androidx.fragment.app.DialogFragment
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.ixdalix.android.R
import com.ixdalix.android.domain.account.AccountFixture
import com.ixdalix.android.domain.account.AccountFixture.app
import com.ixdalix.android.domain.account.AccountFixture.orderDetail
import com.ixdalix.android.domain.account.AccountFixture.dialogTexts
import com.ixdalix.android.domain.account.AccountFixture.host
import com.ixdalix.android.domain.account.AccountFixture.idle
import com.ixdalix.android.domain.account.AccountFixture.newOrder
import com.ixdalix.android.domain.account.AccountFixture.newUser
import com.ixdalix.android.domain.account.AccountFixture.nextStarted
import com.ixdalix.android.domain.account.AccountFixture.paidOrder
import com.ixdalix.android.domain.account.AccountFixture.start
import com.ixdalix.android.domain.account.AccountFixture.texts
import com.ixdalix.android.domain.chat.model.ChatDetail
import com.ixdalix.android.domain.myorders.cleaner.BarcodeScannerActivity
import com.ixdalix.android.domain.myorders.cleaner.CleanerDetailActivity_
import com.ixdalix.android.domain.myorders.details.NewOrderDetailActivity_
import com.ixdalix.android.domain.myorders.details.OrderDetailsActivity_
import com.ixdalix.android.domain.myorders.dialog.PaymentInfoDialogFragment
import com.ixdalix.android.domain.onlinepayment.model.PaymentMethodData
import com.ixdalix.android.service.rest.response.myorder.OrderDetailResponse
import com.ixdalix.android.testing.StandInServer
import com.karumi.dexter.DexterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The order detail (new and old), its dialogs, change of payment, confirmation and the badge scan. */
@RunWith(RobolectricTestRunner::class)
class OrderDetailTest {

    /**
     * Runs AccountFixture.server() before each test.
     */
    @Before
    fun server() = AccountFixture.server()


    /**
     * If no fragment has the tag, the cast fails. Callers therefore idle after the tap so the
     * dialog transaction has run.
     */
    private fun dialog(screen: androidx.fragment.app.FragmentActivity, tag: String) =
        (screen.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()

    @Test
    fun unpaidOrderShowsItsCountdownPaymentInfoAndHistoryAndChangesItsPayment() {
        newUser("Indah Detail")
        val id = newOrder()["order_id"].asInt
        val order = orderDetail(id)
        val screen = start<NewOrderDetailActivity_>(NewOrderDetailActivity_.intent(app).id(id).get())
        val root = screen.window.decorView
        // The reference number is shown with a leading "#". Once it appears, the rest of the
        // detail is assumed loaded.
        StandInServer.await { texts(root).contains("#" + order["ref_no"].asString) }
        assertTrue(texts(root).containsAll(listOf("General Cleaning", "Menunggu Pembayaran", "Belum dibayar", order["payment"].asString,
            order["formatted_grand_total"].asString, "Bayar sekarang")))
        // Two hours to pay: the countdown runs below them.
        assertTrue(screen.findViewById<android.widget.TextView>(R.id.expired_time).text.matches(Regex("0[01]:[0-5]\\d:[0-5]\\d")))

        screen.findViewById<View>(R.id.ll_payment).performClick()
        idle()
        val info = dialog(screen, "PaymentDialog")
        assertTrue(texts(info).containsAll(listOf(order["nomor_va"].asString, order["formatted_grand_total"].asString)))
        info.findViewById<View>(R.id.btn_copy).performClick()
        // The copy button must put the virtual account number into the clipboard's first item.
        assertEquals(order["nomor_va"].asString, (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)

        screen.findViewById<View>(R.id.ll_history).performClick()
        idle()
        assertTrue(texts(dialog(screen, "StatusDialog")).contains("Pesanan dibuat"))
        screen.findViewById<View>(R.id.cleaner_img).performClick()
        idle()
        assertTrue(texts(dialog(screen, "CleanerDialog")).contains(order["cleaner_name"].asString))

        screen.findViewById<View>(R.id.change_payment).performClick()
        val change = shadowOf(screen).nextStartedActivityForResult
        // Change payment must start the method screen for result with request code 2 and a
        // PaymentMethodData carrying this order's id.
        assertEquals(2, change.requestCode)
        assertEquals(id, change.intent.getParcelableExtra<PaymentMethodData>("paymentData")!!.id)
    }

    @Test
    fun paymentCountdownCountsWholeHoursPastADay() {
        newUser("Joko Hitung")
        // The server's detail is parsed and its expiry moved to 26 hours and 30 seconds ahead: 26
        // × 3600000 + 30000 = 93630000 ms.
        val order = Gson().fromJson(orderDetail(newOrder()["order_id"].asInt), OrderDetailResponse::class.java)
            .copy(expired_time_mili = System.currentTimeMillis() + 26 * 3600_000L + 30_000)
        // host gives an activity for a bare Fragment, so the dialog can be shown without the
        // detail screen.
        val host = host(androidx.fragment.app.Fragment())
        PaymentInfoDialogFragment.newInstance(order).show(host.supportFragmentManager, "PaymentDialog")
        idle()
        // Hours must keep counting past a day, as "26:00:" rather than as days. The extra 30
        // seconds keep the minutes at 00 while the test runs.
        assertTrue(texts(dialog(host, "PaymentDialog")).any { it.startsWith("26:00:") })
    }

    @Test
    fun paidOrderIsScannedThenConfirmed() {
        newUser("Kiki Scan")
        val id = paidOrder()
        val order = orderDetail(id)
        val screen = start<NewOrderDetailActivity_>(NewOrderDetailActivity_.intent(app).id(id).get())
        StandInServer.await { texts(screen.window.decorView).contains("Terjadwal") }
        // A paid order must show the confirmation section and hide the payment expiry section.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.confirmation_container).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.expired_container).visibility)

        // The badge scan: the camera permission, then the scanner, which only takes the cleaner's NIK.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Permissions are granted before the tap, so the permission check can pass. The permission
        // screen is built by hand from the started Intent so its check finishes and the scanner is
        // started for result.
        screen.findViewById<View>(R.id.ll_scan_cleaner).performClick()
        Robolectric.buildActivity(DexterActivity::class.java, nextStarted()).setup()
        idle()
        val scan = shadowOf(screen).nextStartedActivityForResult
        val scanner = start<BarcodeScannerActivity>(scan.intent)
        scanner.handleResult(Result("NIK0000", null, null, BarcodeFormat.QR_CODE))
        // A NIK that does not match must give the not-found toast and leave the scanner open.
        assertEquals("Data tidak ditemukan", ShadowToast.getTextOfLatestToast())
        assertFalse(scanner.isFinishing)
        // The order's cleaner_nik must finish the scanner with RESULT_OK.
        scanner.handleResult(Result(order["cleaner_nik"].asString, null, null, BarcodeFormat.QR_CODE))
        assertTrue(scanner.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        // The screen gets RESULT_OK with no data and must then open the cleaner detail.
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, null)
        val cleaner = start<CleanerDetailActivity_>(nextStarted()!!)
        assertTrue(texts(cleaner.window.decorView).containsAll(listOf(order["cleaner_name"].asString, order["cleaner_nik"].asString,
            order["cleaner_branch"].asString, order["cleaner_skill"].asString)))
        cleaner.findViewById<View>(R.id.chatHelper).performClick()
        // The chat opened from the cleaner detail uses the order id, as a string, for its channel
        // URL.
        assertEquals("$id", nextStarted()!!.getParcelableExtra<ChatDetail>("chatDetail")!!.channelUrl)

        // The user confirms the work is done.
        screen.findViewById<View>(R.id.order_confirmed_button).performClick()
        StandInServer.await { dialogTexts().contains("Terima kasih telah mengkonfirmasi order ini") }
        // After confirmation, the server's status_id for the order must read 4.
        assertEquals(4, orderDetail(id)["status_id"].asInt)
    }

    @Test
    fun oldDetailShowsTheOrderAndOpensChatAndScanner() {
        newUser("Lina Lama")
        val id = paidOrder()
        val order = orderDetail(id)
        val screen = start<OrderDetailsActivity_>(OrderDetailsActivity_.intent(app).id(id).get())
        val root = screen.window.decorView
        StandInServer.await { texts(root).contains("#" + order["ref_no"].asString) }
        // The old screen shows its own labels, such as "Status: Terjadwal", alongside the server's
        // values.
        assertTrue(texts(root).containsAll(listOf("General Cleaning", "Status: Terjadwal", order["cleaner_name"].asString, "Lunas", "Belum",
            order["formatted_grand_total"].asString, "Pembersihan per jam")))
        screen.findViewById<View>(R.id.openChat).performClick()
        assertEquals("$id", nextStarted()!!.getParcelableExtra<ChatDetail>("chatDetail")!!.channelUrl)
        screen.findViewById<View>(R.id.openScanner).performClick()
        val scan = shadowOf(screen).nextStartedActivityForResult
        // The old screen hands the expected NIK to the scanner under "cleanerNik".
        assertEquals(order["cleaner_nik"].asString, scan.intent.getStringExtra("cleanerNik"))
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, null)
        assertTrue(nextStarted()!!.component!!.className.endsWith("CleanerDetailActivity_"))
    }

    @Test
    fun anOrderOfAnotherUserIsRefused() {
        newUser("Mira Lain")
        val id = newOrder()["order_id"].asInt
        // The second newUser switches the session, so the first user's order is requested by a
        // different account.
        newUser("Nina Bukan")
        val screen = start<OrderDetailsActivity_>(OrderDetailsActivity_.intent(app).id(id).get())
        StandInServer.await { dialogTexts().contains("Pesanan tidak ditemukan") }
        // On refusal the screen hides its content container and shows the not-found dialog.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.container).visibility)
    }
}
