/*
 * Drives the survey order screen along two paths. In the first, a deep-clean category leads to a
 * package, a camera photo and a survey slot. In the second, a service built from type("MP") needs
 * a floor size, a schedule and a card payment. Both paths end with accept(), which taps orderNow
 * and clears the terms sheet, and then start the confirmation screen from the intent that was
 * launched. The first test checks the saved order through a GET on order. The second places and
 * pays the order with orderAndPay. The camera step uses Robolectric shadows to grant permissions
 * and to return a bitmap as the capture result.
 */
package com.ixdalix.android.domain.order.survey

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.textfield.TextInputLayout
import com.ixdalix.android.R
import com.ixdalix.android.domain.account.AccountFixture
import com.ixdalix.android.domain.account.AccountFixture.app
import com.ixdalix.android.domain.account.AccountFixture.call
import com.ixdalix.android.domain.account.AccountFixture.click
import com.ixdalix.android.domain.account.AccountFixture.idle
import com.ixdalix.android.domain.account.AccountFixture.nextStarted
import com.ixdalix.android.domain.account.AccountFixture.start
import com.ixdalix.android.domain.account.AccountFixture.texts
import com.ixdalix.android.domain.order.common.OrderFixture.customer
import com.ixdalix.android.domain.order.common.OrderFixture.insurance
import com.ixdalix.android.domain.order.common.OrderFixture.orderAndPay
import com.ixdalix.android.domain.order.common.OrderFixture.pick
import com.ixdalix.android.domain.order.common.OrderFixture.popup
import com.ixdalix.android.domain.order.common.OrderFixture.schedule
import com.ixdalix.android.domain.order.common.OrderFixture.sheet
import com.ixdalix.android.domain.order.common.OrderFixture.tap
import com.ixdalix.android.domain.order.common.OrderFixture.type
import com.ixdalix.android.domain.order.deepcategory.DeepCleanCategoryActivity_
import com.ixdalix.android.domain.order.survey.confirmation.SurveyOrderConfirmationActivity_
import com.ixdalix.android.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Survey-based services: a deep-clean category with photos, and a service priced by floor size. */
@RunWith(RobolectricTestRunner::class)
class SurveyOrderTest {

    @Before
    fun server() = AccountFixture.server()

    /**
     * This is the last step before confirmation in both tests. orderNow opens the TermAndCondition
     * sheet, whose switch is turned on before its next button is pressed. The caller then takes
     * the confirmation intent from nextStarted().
     */
    private fun accept(screen: SurveyOrderActivity_) {
        tap(screen.window.decorView, R.id.orderNow)
        val tnc = sheet(screen, "TermAndCondition")
        tap(tnc, R.id.tnc_switch)
        tap(tnc, R.id.btn_next)
    }

    @Test
    fun deepCleanCategoryTakesAPackagePhotosAndASurveySlotToASavedSurvey() {
        customer()
        val categories = start<DeepCleanCategoryActivity_>(DeepCleanCategoryActivity_.intent(app).serviceType(type("DC")).get())
        val list = categories.findViewById<RecyclerView>(R.id.categoryList)
        // Exactly two categories are expected. Clicking the first row opens a survey order, which
        // the next line picks up as the next started intent.
        StandInServer.await { list.childCount == 2 }
        list.getChildAt(0).performClick()

        val screen = start<SurveyOrderActivity_>(nextStarted()!!)
        val root = screen.window.decorView
        StandInServer.await { texts(root).contains("Deep Cleaning Rumah") && texts(root).contains("Jl. Kemang Raya No. 10, Jakarta Selatan") }
        // Opens the package sheet until it lists "Deep cleaning rumah < 100 m2". Each sheet that
        // lacks the package is dismissed, so that retries do not stack dialogs.
        StandInServer.await {
            tap(screen.findViewById(R.id.selectPackageBox), R.id.action_select)
            val shown = texts(sheet(screen, "DeepPackageDialog")).contains("Deep cleaning rumah < 100 m2")
            if (!shown) screen.supportFragmentManager.findFragmentByTag("DeepPackageDialog")!!.let { (it as androidx.fragment.app.DialogFragment).dismiss() }
            shown
        }
        pick(sheet(screen, "DeepPackageDialog"), "Deep cleaning rumah < 100 m2")

        // Camera and storage permissions are granted on the application through its shadow before
        // the photo is requested.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        tap(root, R.id.uploadImage)
        click(sheet(screen, "PickImageDialog"), "Kamera")
        // Choosing "Kamera" must start an activity for result with the IMAGE_CAPTURE action. The
        // test takes that queued request so it can answer it.
        val camera = shadowOf(screen).nextStartedActivityForResult
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.action)
        // The capture is answered with RESULT_OK and an 8×8 ARGB_8888 bitmap under "data". After
        // idle(), imagePreview must hold exactly one child, one for each returned photo.
        shadowOf(screen).receiveResult(camera.intent, android.app.Activity.RESULT_OK,
            Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
        idle()
        assertEquals(1, screen.findViewById<FlexboxLayout>(R.id.imagePreview).childCount)

        tap(screen.findViewById(R.id.serviceScheduleBox), R.id.action_select)
        schedule(screen)
        val total = screen.findViewById<TextView>(R.id.grantTotalPrice)
        // Once the package and slot are set, the total must read exactly "Rp 900.000". The
        // confirmation check below expects the same figure.
        StandInServer.await { total.text == "Rp 900.000" }
        accept(screen)

        val confirm = start<SurveyOrderConfirmationActivity_>(nextStarted()!!)
        StandInServer.await { texts(confirm.window.decorView).contains("Budi Order") }
        // No payment method is chosen in this flow, yet the confirmation must show "Bank Transfer"
        // next to the service name and the total.
        assertTrue(texts(confirm.window.decorView).containsAll(listOf("Deep Cleaning Rumah", "Bank Transfer", "Rp 900.000")))
        tap(confirm.window.decorView, R.id.action_order)
        StandInServer.await { texts(popup()).any { it.contains("Deep Cleaning") } }
        // Instead of paying, the test reads the last element of data in the GET order response,
        // and its service_name must be "Deep Cleaning".
        val order = call("GET", "order")["data"].asJsonArray.last().asJsonObject
        assertEquals("Deep Cleaning", order["service_name"].asString)
    }

    @Test
    fun surveyServiceTakesFloorSizeAndPaymentToAPaidOrder() {
        customer()
        val service = type("MP")
        val screen = start<SurveyOrderActivity_>(SurveyOrderActivity_.intent(app).serviceType(service).get())
        val root = screen.window.decorView
        // The wait ends once some text starts with "Survei", and only then is insurance handled.
        StandInServer.await { texts(root).any { it.startsWith("Survei") } }
        insurance(screen)

        // The floor size is typed into the LuasDialog sheet. Saving 120 must show "Luas Lantai :
        // 120m2" on the screen, and the confirmation expects "120m2".
        tap(screen.findViewById(R.id.serviceLuasBox), R.id.action_select)
        val info = sheet(screen, "LuasDialog")
        val floor = info.findViewById<TextInputLayout>(R.id.floor_size)
        floor.editText!!.setText("120")
        tap(info, R.id.btn_save)
        assertTrue(texts(root).contains("Luas Lantai : 120m2"))
        tap(screen.findViewById(R.id.serviceScheduleBox), R.id.action_select)
        schedule(screen)
        tap(screen.findViewById(R.id.servicePaymentBox), R.id.action_select)
        pick(sheet(screen, "PaymentDialog"), "Kartu Kredit")
        // With floor size, schedule and card all set, the total must become "Rp 50.000".
        StandInServer.await { screen.findViewById<TextView>(R.id.grantTotalPrice).text == "Rp 50.000" }
        accept(screen)

        val confirm = start<SurveyOrderConfirmationActivity_>(nextStarted()!!)
        StandInServer.await { texts(confirm.window.decorView).contains("Budi Order") }
        // The expected title is service.name from the type built above, so this check follows
        // whatever name type("MP") carries.
        assertTrue(texts(confirm.window.decorView).containsAll(listOf(service.name, "120m2", "Kartu Kredit", "Rp 50.000")))
        orderAndPay(confirm, R.id.action_order, service.name!!)
    }
}
