/*
 * Checks the validation the order screens run before an order goes on. Each test moves a screen
 * forward one choice at a time and asserts the toast, dialog or field error that the next missing
 * piece raises. Expected messages come from the app's string resources where the assert uses them,
 * and are literal text elsewhere. Screens are driven with OrderFixture's tap, sheet, pick and
 * schedule. Every test waits on StandInServer until the screen's data has loaded.
 */
package com.ixdalix.android.domain.order.common

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.ixdalix.android.R
import com.ixdalix.android.domain.account.AccountFixture
import com.ixdalix.android.domain.account.AccountFixture.app
import com.ixdalix.android.domain.account.AccountFixture.click
import com.ixdalix.android.domain.account.AccountFixture.dialogTexts
import com.ixdalix.android.domain.account.AccountFixture.nextStarted
import com.ixdalix.android.domain.account.AccountFixture.start
import com.ixdalix.android.domain.account.AccountFixture.texts
import com.ixdalix.android.domain.order.airconditioner.AirConditionerActivity_
import com.ixdalix.android.domain.order.airconditioner.NewAirConditionerActivity_
import com.ixdalix.android.domain.order.airconditioner.items.AcItemsActivity_
import com.ixdalix.android.domain.order.common.OrderFixture.answer
import com.ixdalix.android.domain.order.common.OrderFixture.customer
import com.ixdalix.android.domain.order.common.OrderFixture.pick
import com.ixdalix.android.domain.order.common.OrderFixture.schedule
import com.ixdalix.android.domain.order.common.OrderFixture.sheet
import com.ixdalix.android.domain.order.common.OrderFixture.tap
import com.ixdalix.android.domain.order.common.OrderFixture.type
import com.ixdalix.android.domain.order.common.OrderFixture.views
import com.ixdalix.android.domain.order.common.model.ExtraPromo
import com.ixdalix.android.domain.order.packageorder.PackageItemsActivity_
import com.ixdalix.android.domain.order.packageorder.order.PackageOrderActivity_
import com.ixdalix.android.domain.order.survey.SurveyOrderActivity_
import com.ixdalix.android.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** What the order screens check before an order goes on: missing choices, short balances, the server's refusals. */
@RunWith(RobolectricTestRunner::class)
class OrderChecksTest {

    @Before
    fun server() = AccountFixture.server()

    /**
     * Returns the most recent toast of the whole run, so each assert must come right after the tap
     * that should raise it. If that tap raised nothing, an older toast would be compared.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun newScreenAsksForEachMissingChoiceAndABalanceThatCoversTheOrder() {
        customer()
        val screen = start<NewAirConditionerActivity_>(NewAirConditionerActivity_.intent(app).serviceType(type("AC")).get())
        val groups = screen.findViewById<LinearLayout>(R.id.serviceItemContainer)
        // Two child groups show that the item data has loaded, so group 0 can be tapped.
        StandInServer.await { groups.childCount == 2 }
        // Asking for a schedule before any item is chosen gives the combined address-and-item
        // error and opens no schedule.
        tap(screen.findViewById(R.id.serviceScheduleBox), R.id.action_select)
        assertEquals(screen.getString(R.string.error_enter_address_and_item), toast())

        tap(groups.getChildAt(0), R.id.action_select)
        val items = sheet(screen, "ServiceDialog")
        click(items, "Daikin")
        views(items).first { it.id == R.id.plus }.performClick()
        tap(items, R.id.btn_save)
        // From here the checks come in a fixed order: schedule, payment, AC problem, then balance.
        // Each following step supplies exactly the piece the previous toast asked for.
        tap(screen.window.decorView, R.id.orderNow)
        assertEquals(screen.getString(R.string.error_select_cleaning_work_schedule), toast())
        tap(screen.findViewById(R.id.serviceScheduleBox), R.id.action_select)
        schedule(screen)
        tap(screen.window.decorView, R.id.orderNow)
        assertEquals(screen.getString(R.string.error_select_payment_method), toast())
        tap(screen.findViewById(R.id.servicePaymentBox), R.id.action_select)
        pick(sheet(screen, "PaymentDialog"), "Saldo Wallet")
        tap(screen.window.decorView, R.id.orderNow)
        assertEquals(screen.getString(R.string.error_enter_ac_problem_item), toast())
        tap(screen.findViewById(R.id.acProblemBox), R.id.action_select)
        val problems = sheet(screen, "ACProblemDialog")
        // Checking only the first problem row is enough to pass the problem check.
        views(problems).first { it.id == R.id.item_check }.performClick()
        tap(problems, R.id.btn_submit)
        tap(screen.window.decorView, R.id.orderNow)
        // A new customer has an empty wallet, so the message is formatted with "Rp 0". The same
        // holds for prepaid hours below, with "0 Jam".
        assertEquals(screen.getString(R.string.error_wallet_not_enough, "Rp 0"), toast())
        tap(screen.findViewById(R.id.servicePaymentBox), R.id.action_select)
        pick(sheet(screen, "PaymentDialog"), "Jam Prepaid")
        tap(screen.window.decorView, R.id.orderNow)
        assertEquals(screen.getString(R.string.error_prepaid_not_enough, "0 Jam"), toast())
    }

    @Test
    fun aPromoBelowItsMinimumIsRefusedByTheServerWhenPricing() {
        customer()
        // The promo arrives with the intent, so it is part of the first pricing request and never
        // goes through the promo sheet.
        val screen = start<NewAirConditionerActivity_>(NewAirConditionerActivity_.intent(app).serviceType(type("AC"))
            .extraPromo(ExtraPromo("ACDINGIN", "Potongan Rp 25.000 Servis AC")).get())
        val groups = screen.findViewById<LinearLayout>(R.id.serviceItemContainer)
        StandInServer.await { groups.childCount == 2 }
        tap(groups.getChildAt(0), R.id.action_select)
        val items = sheet(screen, "ServiceDialog")
        click(items, "Daikin")
        views(items).first { it.id == R.id.plus }.performClick()
        tap(items, R.id.btn_save)
        // One unit from the first plus leaves the order under the promo's minimum. The server
        // refuses the price and the screen shows its message in a dialog, which dialogTexts reads.
        StandInServer.await { dialogTexts().contains("Minimal order Rp 150.000 untuk kode promo ini") }
    }

    @Test
    fun oldScreensAskForItemsBuildingAndEverySchedule() {
        customer()
        val ac = start<AirConditionerActivity_>(AirConditionerActivity_.intent(app).serviceType(type("AC")).get())
        val groups = ac.findViewById<LinearLayout>(R.id.serviceCont)
        StandInServer.await { groups.childCount == 2 }
        // The old AC screen reports missing choices in a dialog rather than a toast, so
        // dialogTexts is checked here.
        tap(ac.window.decorView, R.id.goToConfirm)
        assertTrue(dialogTexts().contains(ac.getString(R.string.error_enter_ac_cleaning_item)))
        tap(groups.getChildAt(0), R.id.action_btn)
        answer<AcItemsActivity_>(ac) { items ->
            tap(items.window.decorView, R.id.save)
            // Saving without a brand keeps the items screen open and shows the brand error inline
            // on that screen.
            assertTrue(texts(items.window.decorView).contains(ac.getString(R.string.label_error_select_ac_brand_service)))
            click(items.window.decorView, "Daikin")
            views(items.window.decorView).first { it.id == R.id.plus }.performClick()
            tap(items.window.decorView, R.id.save)
        }
        tap(ac.window.decorView, R.id.goToConfirm)
        // With items set, the next missing choice the old screen asks for is the building type.
        assertTrue(dialogTexts().contains(ac.getString(R.string.error_select_building_type)))

        // The package flow is reached from its list screen. The tapped card's book button records
        // a start of PackageOrderActivity_, which is then started here.
        val list = start<PackageItemsActivity_>(PackageItemsActivity_.intent(app).get())
        val cards = list.findViewById<RecyclerView>(R.id.recycler_view)
        StandInServer.await { cards.childCount > 0 }
        tap(cards.getChildAt(0), R.id.btn_book)
        val pack = start<PackageOrderActivity_>(nextStarted()!!)
        // Two item rows mean the package has loaded, and next then stops first at the missing
        // schedule.
        StandInServer.await { pack.findViewById<ViewGroup>(R.id.itemContainer).childCount == 2 }
        tap(pack.window.decorView, R.id.next)
        assertTrue(dialogTexts().contains(pack.getString(R.string.error_select_cleaning_schedule)))
    }

    @Test
    fun surveyAsksForTheSizeItsMinimumAndThePhotosOfADeepClean() {
        customer()
        val screen = start<SurveyOrderActivity_>(SurveyOrderActivity_.intent(app).serviceType(type("MP")).get())
        StandInServer.await { texts(screen.window.decorView).any { it.startsWith("Survei") } }
        tap(screen.window.decorView, R.id.orderNow)
        // These messages are literal in the test, so any change to the screen's wording must be
        // copied here.
        assertEquals("Silahkan isi Luas Lantai yang dibersihkan", toast())
        tap(screen.findViewById(R.id.serviceLuasBox), R.id.action_select)
        val info = sheet(screen, "LuasDialog")
        val floor = info.findViewById<TextInputLayout>(R.id.floor_size)
        // A floor size of 50 is under the 100 m2 minimum that the error names. Save leaves the
        // sheet open and puts the error on the TextInputLayout.
        floor.editText!!.setText("50")
        tap(info, R.id.btn_save)
        assertEquals("Luas Lantai Min. 100m2", floor.error)

        val deep = start<SurveyOrderActivity_>(SurveyOrderActivity_.intent(app).serviceType(type("DC"))
            .deepCategory(com.ixdalix.android.service.rest.response.service.DeepCategoryResponse(1, "Rumah", "", true)).get())
        // The package sheet may open before its list has loaded. When the row is missing, the
        // sheet is dismissed so the next try opens a fresh one with the loaded data.
        StandInServer.await {
            tap(deep.findViewById(R.id.selectPackageBox), R.id.action_select)
            val shown = texts(sheet(deep, "DeepPackageDialog")).contains("Deep cleaning rumah < 100 m2")
            if (!shown) (deep.supportFragmentManager.findFragmentByTag("DeepPackageDialog") as DialogFragment).dismiss()
            shown
        }
        pick(sheet(deep, "DeepPackageDialog"), "Deep cleaning rumah < 100 m2")
        tap(deep.window.decorView, R.id.orderNow)
        // A package is chosen but no photo has been added, so ordering stops at the upload check.
        assertEquals("Silahkan Upload Kondisi Saat Ini", toast())
    }
}
