/*
 * Drives a gift voucher from purchase to sending it to another account, through Robolectric
 * screens against StandInServer. Robolectric records each started screen instead of opening it, so
 * every step takes that recorded intent with shadowOf(...).nextStartedActivity and builds the next
 * screen from it with start. buyTwo goes through the list, detail, quantity and payment-method
 * screen, confirmation and web payment, and ends on the success dialog. buyThenSendAGiftVoucher
 * reads the recipient's phone right after the first newUser and before the second, so the later
 * purchase and send run as the second account.
 */
package com.ixdalix.android.domain.giftvoucher

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.google.android.material.textfield.TextInputLayout
import com.ixdalix.android.R
import com.ixdalix.android.domain.account.AccountFixture
import com.ixdalix.android.domain.account.AccountFixture.app
import com.ixdalix.android.domain.account.AccountFixture.awaitText
import com.ixdalix.android.domain.account.AccountFixture.call
import com.ixdalix.android.domain.account.AccountFixture.dialogTexts
import com.ixdalix.android.domain.account.AccountFixture.idle
import com.ixdalix.android.domain.account.AccountFixture.newUser
import com.ixdalix.android.domain.account.AccountFixture.start
import com.ixdalix.android.domain.account.AccountFixture.texts
import com.ixdalix.android.domain.giftvoucher.detail.GiftVoucherDetailActivity_
import com.ixdalix.android.domain.giftvoucher.detail.buy.BuyGiftVoucherActivity_
import com.ixdalix.android.domain.giftvoucher.detail.confirmation.GiftVoucherConfirmationActivity_
import com.ixdalix.android.domain.home.HomeFixture.pay
import com.ixdalix.android.domain.home.HomeFixture.root
import com.ixdalix.android.domain.account.AccountFixture.quiet
import com.ixdalix.android.domain.home.HomeFixture.sheet
import com.ixdalix.android.domain.home.HomeFixture.tap
import com.ixdalix.android.domain.myvoucher.MainMyVoucherActivity_
import com.ixdalix.android.domain.myvoucher.gift.SendGiftConfirmationActivity_
import com.ixdalix.android.domain.myvoucher.gift.SendGiftVoucherActivity_
import com.ixdalix.android.domain.onlinepayment.model.PaymentReturn
import com.ixdalix.android.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Gift vouchers: buy (list, detail, quantity and method, confirmation, payment), my vouchers, and send one. */
@RunWith(RobolectricTestRunner::class)
class GiftVoucherTest {

    /** Buys two gift vouchers as the logged-in user, through the screens. */
    private fun buyTwo() {
        // The list is built from a fresh intent, and awaitText waits for the row loaded from the
        // server before anything is tapped.
        val list = start<GiftVoucherActivity_>(GiftVoucherActivity_.intent(app).get())
        awaitText({ root(list) }, "Gift General Cleaning Rp 100.000")
        tap(root(list), list.getString(R.string.home_detail))
        val detail = start<GiftVoucherDetailActivity_>(shadowOf(list).nextStartedActivity)
        awaitText({ root(detail) }, "Rp 90.000")
        tap(root(detail), detail.getString(R.string.home_buy))
        // The buy screen starts at quantity 1 at the detail price of Rp 90.000.
        val buy = start<BuyGiftVoucherActivity_>(shadowOf(detail).nextStartedActivity)
        // One plus tap moves the quantity from 1 to 2, so the total is 2 × Rp 90.000 = Rp 180.000,
        // which the next line checks.
        tap(root(buy), buy.getString(R.string.home_plus))
        assertTrue(texts(root(buy)).containsAll(listOf("2", "Rp 180.000")))
        // Ordering before a payment method is chosen shows the toast checked below, and no
        // confirmation screen is started.
        tap(root(buy), buy.getString(R.string.home_order_now))
        assertEquals(buy.getString(R.string.error_select_payment_metod), ShadowToast.getTextOfLatestToast())
        quiet()
        tap(root(buy), buy.getString(R.string.home_select))
        // The method sheet is found by its fragment tag "PaymentDialog" in the buy screen's
        // fragment manager.
        tap(sheet(buy.supportFragmentManager, "PaymentDialog"), "Kartu Kredit")
        tap(root(buy), buy.getString(R.string.home_order_now))

        val confirm = start<GiftVoucherConfirmationActivity_>(shadowOf(buy).nextStartedActivity)
        // The confirmation screen shows the method and the total carried over from the buy screen.
        assertTrue(texts(root(confirm)).containsAll(listOf("Kartu Kredit", "Rp 180.000")))
        tap(root(confirm), confirm.getString(R.string.home_pay))
        // The pay tap starts the web page for a result asynchronously, so peek polls without
        // consuming it; the next line then takes it.
        StandInServer.await { shadowOf(confirm).peekNextStartedActivityForResult() != null }
        val web = shadowOf(confirm).nextStartedActivityForResult
        // The "url" extra holds the payment page address, and its part after "id=" is the order id
        // that both pay and PaymentReturn use.
        val url = web.intent.getStringExtra("url")!!
        pay(url)
        // The web screen's answer is handed back by hand after pay(url) has already reported
        // result code "00" to the server for the same order id.
        shadowOf(confirm).receiveResult(web.intent, Activity.RESULT_OK,
            Intent().putExtra("payment_result", PaymentReturn(url.substringAfter("id="), "00", "REF1")))
        // The thank-you dialog appears only after the screen has handled the payment result
        // asynchronously, so the test polls for it.
        StandInServer.await { dialogTexts().any { it.contains("Terima kasih telah melakukan pembelian") } }
        // "Lihat Voucher" opens my vouchers over the main screen (a task stack), where the test goes on.
        tap(ShadowDialog.getLatestDialog().window!!.decorView, confirm.getString(R.string.home_view_voucher))
    }

    @Test
    fun buyThenSendAGiftVoucher() {
        newUser("Budi Penerima")
        // The recipient's number is read from the "hp" field of the profile data while the first
        // account is still the current session.
        val friend = call("GET", "profile")["data"].asJsonObject["hp"].asString
        newUser()
        buyTwo()

        // My vouchers is opened fresh, and the bought voucher must be listed before the send
        // button can be found.
        val mine = start<MainMyVoucherActivity_>(MainMyVoucherActivity_.intent(app).get())
        awaitText({ root(mine) }, "Gift General Cleaning Rp 100.000")
        tap(root(mine), mine.getString(R.string.home_send))
        // The send form is taken from the application's record of started screens.
        val send = start<SendGiftVoucherActivity_>(shadowOf(app).nextStartedActivity)
        tap(root(send), send.getString(R.string.home_send))
        // With the phone field empty, the send tap sets this error on the field and starts no
        // confirmation screen.
        assertEquals("Penerima tidak boleh kosong", send.findViewById<TextInputLayout>(R.id.phone_field).error.toString())

        // An unknown number is refused by the server; the screen stays on the form.
        send.findViewById<TextInputLayout>(R.id.phone_field).editText!!.setText("081299999999")
        tap(root(send), send.getString(R.string.home_send))
        // An unknown number still reaches a confirmation screen. The server refuses it only when
        // that screen sends, and the refusal shows as a dialog.
        val wrong = start<SendGiftConfirmationActivity_>(shadowOf(send).nextStartedActivity)
        tap(root(wrong), wrong.getString(R.string.home_send))
        StandInServer.await { dialogTexts().contains("Nomor penerima belum terdaftar") }

        // The same form is filled again with the real recipient's number and a message, and a new
        // confirmation screen is started from it.
        send.findViewById<TextInputLayout>(R.id.phone_field).editText!!.setText(friend)
        send.findViewById<EditText>(R.id.message_field).setText("Selamat!")
        tap(root(send), send.getString(R.string.home_send))
        val done = start<SendGiftConfirmationActivity_>(shadowOf(send).nextStartedActivity)
        tap(root(done), done.getString(R.string.home_send))
        // A successful send shows confirmation_container, which must hold the recipient's number
        // and the message.
        StandInServer.await { done.findViewById<View>(R.id.confirmation_container).isShown }
        assertTrue(texts(root(done)).containsAll(listOf(friend, "Selamat!")))

        // A new my-vouchers screen is switched to its second page, and idle runs the looper so
        // that page binds before "Terkirim" is awaited.
        val again = start<MainMyVoucherActivity_>(MainMyVoucherActivity_.intent(app).get())
        again.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        idle()
        awaitText({ root(again) }, "Terkirim")
    }
}
