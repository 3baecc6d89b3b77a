/*
 * Checks the contact screen's outside links and the voucher screens that are fed a
 * MyVoucherResponse. The voucher factory fixes every field except the service code and the notes,
 * and later assertions look for its code "VGC20", its amount "Rp 20.000" and its service name
 * "General Cleaning". installApp registers a handler for one exact intent in the shadow package
 * manager, so the contact screen's taps only start something once that intent resolves. The list
 * test launches the detail from the intent the list itself started, so the list, detail and order
 * screens are linked only through real intents and their extras.
 */
package com.ixdalix.android.domain.account

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.domain.account.AccountFixture.app
import com.ixdalix.android.domain.account.AccountFixture.idle
import com.ixdalix.android.domain.account.AccountFixture.nextStarted
import com.ixdalix.android.domain.account.AccountFixture.start
import com.ixdalix.android.domain.account.AccountFixture.texts
import com.ixdalix.android.domain.account.contact.ContactMeActivity_
import com.ixdalix.android.domain.account.voucher.MerchandiseActivity_
import com.ixdalix.android.domain.account.voucher.NewVoucherDetailActivity_
import com.ixdalix.android.domain.account.voucher.VoucherDetailsActivity_
import com.ixdalix.android.domain.order.common.model.ExtraPromo
import com.ixdalix.android.service.local.domain.service.model.Type
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.service.rest.response.account.MyVoucherResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Contact us, and the voucher screens (list, new detail with "use voucher", old detail). */
@RunWith(RobolectricTestRunner::class)
class ContactVoucherTest {

    @Before
    fun server() = AccountFixture.server()

    /**
     * The arguments are positional, so their meaning follows MyVoucherResponse's constructor
     * order. The tests tie "VGC20" to voucher_code and tie code to the order screen that the
     * detail's button picks: "GC" leads to general cleaning and "AC" to air conditioner. A null
     * notes hides the notes section.
     */
    private fun voucher(code: String = "GC", notes: String? = "Berlaku di hari kerja") = MyVoucherResponse(7, "Voucher GC Rp 20.000",
        "<b>Potongan</b> untuk General Cleaning", "VGC20", null, 1, 20000, "Rp 20.000", "2030-01-31 23:59:00", 1, "General Cleaning",
        code, "", 100000.0, "Rp 100.000", false, null, null, notes)

    /**
     * Each call registers one ResolveInfo for exactly this intent. Only an intent equal to it then
     * resolves to the "other.app" activity, and with no registration nothing resolves.
     */
    private fun installApp(intent: Intent) = shadowOf(app.packageManager).addResolveInfoForIntent(intent, ResolveInfo().apply {
        activityInfo = ActivityInfo().apply { packageName = "other.app"; name = "other.app.Main"; applicationInfo = ApplicationInfo().apply { packageName = "other.app" } }
    })

    @Test
    fun contactOpensWhatsAppAndEmailWhenAnAppTakesThem() {
        val screen = start<ContactMeActivity_>(ContactMeActivity_.intent(app).get())
        // These intents must match the ones the screen builds, in both action and URI, for the
        // registrations below to resolve them.
        val wa = Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/6281100000000?text=Halo, saya perlu bantuan"))
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:cs@ixdalix.example"))
        val partner = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:kemitraan@ixdalix.example"))
        // No app takes them: the taps do nothing.
        screen.findViewById<View>(R.id.goToWa).performClick()
        screen.findViewById<View>(R.id.goToEmail).performClick()
        // No intent is registered yet, so a null nextStarted() shows that both taps started
        // nothing.
        assertNull(nextStarted())

        listOf(wa, mail, partner).forEach { installApp(it) }
        screen.findViewById<View>(R.id.goToWa).performClick()
        // The chat link is started directly. The email links below are wrapped in a chooser, with
        // the original intent in EXTRA_INTENT.
        assertEquals(wa.data, nextStarted()!!.data)
        screen.findViewById<View>(R.id.goToEmail).performClick()
        val chooser = nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(mail.data, (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.data)
        screen.findViewById<View>(R.id.goToEmailPartner).performClick()
        assertEquals(partner.data, nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data)
    }

    @Test
    fun voucherListOpensTheDetailWhoseButtonOpensTheOrderScreen() {
        // Only the voucher list argument matters here, and it holds one voucher from the default
        // factory.
        val account = AccountResponse("0811", "a@b.c", "Ani", "", null, "", 0.0, null, "0", "Rp 0", 0, "0", 0, 0, "cust_1", 1, "Silver",
            listOf(voucher()), "", "", listOf())
        val list = start<MerchandiseActivity_>(MerchandiseActivity_.intent(app).account(account).get())
        val rows = list.findViewById<RecyclerView>(R.id.vouchers)
        assertEquals(View.GONE, list.findViewById<View>(R.id.errorView).visibility)
        assertTrue(texts(rows).containsAll(listOf("Rp 20.000", "General Cleaning")))
        // findViewHolderForAdapterPosition returns null until the list has laid out, so the !!
        // relies on start having run layout.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_detail).performClick()
        val detailIntent = nextStarted()!!
        assertEquals("VGC20", detailIntent.getParcelableExtra<MyVoucherResponse>("data")!!.voucher_code)

        // Starting the detail from the very intent the list started shows that its extras alone
        // are enough to build the screen.
        val detail = start<NewVoucherDetailActivity_>(detailIntent)
        val shown = texts(detail.window.decorView)
        // The description "<b>Potongan</b> untuk General Cleaning" must show as plain text, so the
        // HTML tags are rendered and not shown.
        assertTrue(shown.containsAll(listOf("Rp 20.000", "General Cleaning", "Berlaku di hari kerja", "Potongan untuk General Cleaning")))
        // The expiry "2030-01-31 23:59:00" is shown in another format, so only its year ending is
        // checked.
        assertTrue(shown.any { it.endsWith("2030") })
        detail.findViewById<View>(R.id.voucherButton).performClick()
        val order = nextStarted()!!
        assertTrue(order.component!!.className.endsWith("NewGeneralCleaningActivity_"))
        // The voucher's code "GC" reaches the order screen as the code of the serviceType Type,
        // and voucher_code reaches it as the ExtraPromo's promoCode.
        assertEquals("GC", (order.getSerializableExtra("serviceType") as Type).code)
        assertEquals("VGC20", order.getParcelableExtra<ExtraPromo>("extraPromo")!!.promoCode)

        // An AC voucher opens the AC order screen; a code no screen takes opens nothing.
        start<NewVoucherDetailActivity_>(NewVoucherDetailActivity_.intent(app).data(voucher("AC")).get())
            .findViewById<View>(R.id.voucherButton).performClick()
        assertTrue(nextStarted()!!.component!!.className.endsWith("NewAirConditionerActivity_"))
        // Code "XX" matches no order screen and notes is null, so the notes container is gone and
        // the button starts nothing.
        val unknown = start<NewVoucherDetailActivity_>(NewVoucherDetailActivity_.intent(app).data(voucher("XX", null)).get())
        assertEquals(View.GONE, unknown.findViewById<View>(R.id.notesContainer).visibility)
        unknown.findViewById<View>(R.id.voucherButton).performClick()
        assertNull(nextStarted())
    }

    @Test
    fun emptyVoucherListShowsTheErrorView() {
        // This is the same account as above but with an empty voucher list.
        val account = AccountResponse("0811", "a@b.c", "Ani", "", null, "", 0.0, null, "0", "Rp 0", 0, "0", 0, 0, "cust_1", 1, "Silver",
            listOf(), "", "", listOf())
        val list = start<MerchandiseActivity_>(MerchandiseActivity_.intent(app).account(account).get())
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.errorView).visibility)
        assertEquals(View.GONE, list.findViewById<View>(R.id.vouchers).visibility)
    }

    @Test
    fun oldVoucherDetailCopiesTheCode() {
        val detail = start<VoucherDetailsActivity_>(VoucherDetailsActivity_.intent(app).voucher(voucher()).get())
        assertTrue(texts(detail.window.decorView).containsAll(listOf("Voucher GC Rp 20.000", "Rp 20.000", "VGC20")))
        detail.findViewById<View>(R.id.copyButton).performClick()
        // idle() lets the copy and its toast run before the clipboard and toast are read.
        idle()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("VGC20", clip.getItemAt(0).text.toString())
        assertEquals("Voucher VGC20 berhasil disalin", ShadowToast.getTextOfLatestToast())
    }
}
