/*
 * Exercises the bottom sheets the new order screens share, each found by its fragment tag. Covered
 * are promo entry and removal, the address list with an address outside the service area, option
 * items that need at least one unit, the terms switch, the insurance tabs, and the duration and
 * package pickers. Most tests open a sheet from a box's action, act inside it, then assert on the
 * box's text or the re-priced total. Loads that arrive late are waited on through StandInServer,
 * retapping the box where the sheet's list may still be empty.
 */
package com.ixdalix.android.domain.order.dialog

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.ixdalix.android.R
import com.ixdalix.android.domain.account.AccountFixture
import com.ixdalix.android.domain.account.AccountFixture.app
import com.ixdalix.android.domain.account.AccountFixture.call
import com.ixdalix.android.domain.account.AccountFixture.click
import com.ixdalix.android.domain.account.AccountFixture.idle
import com.ixdalix.android.domain.account.AccountFixture.start
import com.ixdalix.android.domain.account.AccountFixture.texts
import com.ixdalix.android.domain.order.airconditioner.NewAirConditionerActivity_
import com.ixdalix.android.domain.order.carcleaning.NewCarCleaningActivity_
import com.ixdalix.android.domain.order.common.OrderFixture.customer
import com.ixdalix.android.domain.order.common.OrderFixture.pick
import com.ixdalix.android.domain.order.common.OrderFixture.sheet
import com.ixdalix.android.domain.order.common.OrderFixture.tap
import com.ixdalix.android.domain.order.common.OrderFixture.type
import com.ixdalix.android.domain.order.common.OrderFixture.views
import com.ixdalix.android.domain.order.foggingdisinfectant.NewDisinfectantCleaningActivity_
import com.ixdalix.android.domain.order.generalcleaning.NewGeneralCleaningActivity_
import com.ixdalix.android.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The order sheets the order screens share: promo, address, option items, terms, insurance, duration and items. */
@RunWith(RobolectricTestRunner::class)
class OrderDialogsTest {

    @Before
    fun server() = AccountFixture.server()

    @Test
    fun promoSheetRefusesBadCodesAppliesAGoodOneAndTheBoxRemovesIt() {
        customer()
        val screen = start<NewAirConditionerActivity_>(NewAirConditionerActivity_.intent(app).serviceType(type("AC")).get())
        val groups = screen.findViewById<LinearLayout>(R.id.serviceItemContainer)
        StandInServer.await { groups.childCount == 2 }
        tap(groups.getChildAt(0), R.id.action_select)
        val items = sheet(screen, "ServiceDialog")
        click(items, "Daikin")
        // The second plus button is the one tapped: it brings the total to Rp 150.000, the promo's
        // minimum, so the code below is accepted.
        views(items).filter { it.id == R.id.plus }[1].performClick()
        tap(items, R.id.btn_save)
        val total = screen.findViewById<TextView>(R.id.grantTotalPrice)
        StandInServer.await { total.text == "Rp 150.000" }

        tap(screen.findViewById(R.id.servicePromoBox), R.id.promo_count)
        val promo = sheet(screen, "PromoDialog")
        val error = promo.findViewById<TextView>(R.id.error)
        // An empty code is refused with the voucher-empty text, which the assert reads right away
        // without waiting on the server.
        tap(promo, R.id.use_code)
        assertEquals(screen.getString(R.string.label_error_voucher_empty), error.text)
        promo.findViewById<EditText>(R.id.promo_input).setText("SALAH")
        tap(promo, R.id.use_code)
        // An unknown code is refused with the server's message, so the test waits for it to appear
        // in the error view.
        StandInServer.await { error.text == "Kode promo tidak ditemukan" }
        // Tapping the first listed promo only fills the input; use_code still has to be tapped to
        // apply it.
        promo.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.promo_list).getChildAt(0).performClick()
        assertEquals("ACDINGIN", promo.findViewById<EditText>(R.id.promo_input).text.toString())
        tap(promo, R.id.use_code)
        // Rp 150.000 minus the promo's Rp 25.000 gives the awaited Rp 125.000.
        StandInServer.await { total.text == "Rp 125.000" }
        assertTrue(texts(screen.findViewById(R.id.servicePromoBox)).any { it.startsWith("Potongan Rp 25.000 Servis AC") })

        // Tapping the applied promo removes it and prices again without it.
        tap(screen.findViewById(R.id.servicePromoBox), R.id.close_promo)
        StandInServer.await { total.text == "Rp 150.000" }
    }

    @Test
    fun addressSheetKeepsAnAddressOutsideTheAreaAndOptionItemsNeedOne() {
        customer()
        // A second saved address outside the car wash area, posted after customer() so the screen
        // lists it next to the default.
        call("POST", "address", Gson().toJsonTree(mapOf("name" to "Kantor Bandung", "google_address" to "Jl. Dago No. 20, Bandung",
            "detail" to "Lantai 2", "latitude" to -6.8915, "longitude" to 107.6107)).asJsonObject)
        val screen = start<NewCarCleaningActivity_>(NewCarCleaningActivity_.intent(app).serviceType(type("CW")).get())
        val box = screen.findViewById<View>(R.id.serviceAddressBox)
        StandInServer.await { texts(box).contains("Jl. Kemang Raya No. 10, Jakarta Selatan") }

        tap(box, R.id.change_address)
        val addresses = sheet(screen, "AddressDialog")
        // The sheet marks the address outside the area with the not-yet-available text.
        assertTrue(texts(addresses).contains("Cuci Mobil belum tersedia di area ini"))
        pick(addresses, "Kantor Bandung")
        // Picking the out-of-area address leaves the sheet open, and picking the default address
        // closes it.
        assertTrue(screen.supportFragmentManager.findFragmentByTag("AddressDialog")!!.isAdded)
        pick(addresses, "Rumah")
        assertFalse(screen.supportFragmentManager.findFragmentByTag("AddressDialog")?.isAdded == true)

        tap(screen.findViewById(R.id.serviceItemBox), R.id.action_select)
        val items = sheet(screen, "ServiceDialog")
        // Saving with no unit chosen raises the service-needed toast, and the sheet stays open for
        // the plus tap below.
        tap(items, R.id.btn_save)
        assertEquals(screen.getString(R.string.error_select_service_needed), ShadowToast.getTextOfLatestToast())
        views(items).first { it.id == R.id.plus }.performClick()
        // After one plus tap, the item's count text ends in " 1".
        assertTrue(texts(items).any { it.endsWith(" 1") })
        tap(items, R.id.btn_save)
        assertTrue(texts(screen.findViewById(R.id.serviceItemBox)).any { it.contains("Cuci luar") })
    }

    @Test
    fun termsNeedTheSwitchAndInsuranceShowsItsThreeTabs() {
        customer()
        val screen = start<NewAirConditionerActivity_>(NewAirConditionerActivity_.intent(app).serviceType(type("AC")).get())
        StandInServer.await { screen.findViewById<LinearLayout>(R.id.serviceItemContainer).childCount == 2 }
        tap(screen.window.decorView, R.id.learnInsurance)
        val info = sheet(screen, "InsuranceInfoDialog")
        assertTrue(texts(info).contains("Kerusakan barang akibat pekerjaan petugas ditanggung hingga Rp 5.000.000."))
        // Switching tabs only updates the shown text after idle() lets the pending work run.
        info.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        idle()
        assertTrue(texts(info).contains("Hubungi layanan pelanggan paling lambat 24 jam setelah pekerjaan selesai."))

        // The terms sheet is shown on its own with a null argument, outside any order flow, so
        // only its switch and buttons are tested.
        TermConditionDialogFragment.newInstance(null).show(screen.supportFragmentManager, "Terms")
        val terms = sheet(screen, "Terms")
        assertTrue(texts(terms).any { it.contains(screen.getString(R.string.terms_conditions)) })
        // next stays disabled until the switch is on.
        assertFalse(terms.findViewById<View>(R.id.btn_next).isEnabled)
        tap(terms, R.id.tnc_switch)
        assertTrue(terms.findViewById<View>(R.id.btn_next).isEnabled)
        tap(terms, R.id.dismiss)
        // Dismissing removes the fragment, so looking it up by tag finds nothing.
        assertNull(screen.supportFragmentManager.findFragmentByTag("Terms"))
    }

    @Test
    fun durationAndItemSheetsHandTheirPickToTheScreen() {
        customer()
        val cleaning = start<NewGeneralCleaningActivity_>(NewGeneralCleaningActivity_.intent(app).serviceType(type("GC")).get())
        StandInServer.await { texts(cleaning.window.decorView).contains("Jl. Kemang Raya No. 10, Jakarta Selatan") }
        // The duration list fills only once its data arrives, so each try retaps the box and reads
        // the sheet until "3 Jam" is listed.
        StandInServer.await {
            tap(cleaning.findViewById(R.id.serviceDurationBox), R.id.action_select)
            texts(sheet(cleaning, "DurationDialog")).contains("3 Jam")
        }
        pick(sheet(cleaning, "DurationDialog"), "3 Jam")
        assertTrue(texts(cleaning.findViewById(R.id.serviceDurationBox)).contains("3 Jam"))

        // The fogging screen uses the ServiceDialog tag for its package sheet, so the same tag is
        // looked up as for items.
        val fogging = start<NewDisinfectantCleaningActivity_>(NewDisinfectantCleaningActivity_.intent(app).serviceType(type("ULV")).get())
        StandInServer.await { texts(fogging.window.decorView).contains("Jl. Kemang Raya No. 10, Jakarta Selatan") }
        StandInServer.await {
            tap(fogging.findViewById(R.id.servicePackageBox), R.id.action_select)
            texts(sheet(fogging, "ServiceDialog")).contains("Sampai 300 m2")
        }
        pick(sheet(fogging, "ServiceDialog"), "Sampai 300 m2")
        // The picked package's text has to show in the screen's package box.
        assertTrue(texts(fogging.findViewById(R.id.servicePackageBox)).contains("Sampai 300 m2"))
    }
}
