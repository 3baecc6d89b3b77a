/*
 * Covers the package and prepaid home tabs, the new and old prepaid top-up screens, and the
 * prepaid confirmation screen. Each flow test sets up its own user with newUser(), hosts a
 * fragment or starts an activity, and waits with awaitText before tapping by label. Where a screen
 * asks another for a result, the test starts the target screen from the queued intent. It then
 * passes that screen's resultIntent back with receiveResult. There is no @Before hook, and the
 * confirmation test needs no user because all of its data comes from the intent.
 */
package com.ixdalix.android.domain.prepaid

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.domain.account.AccountFixture
import com.ixdalix.android.domain.account.AccountFixture.app
import com.ixdalix.android.domain.account.AccountFixture.awaitText
import com.ixdalix.android.domain.account.AccountFixture.host
import com.ixdalix.android.domain.account.AccountFixture.newUser
import com.ixdalix.android.domain.account.AccountFixture.nextStarted
import com.ixdalix.android.domain.account.AccountFixture.start
import com.ixdalix.android.domain.account.AccountFixture.texts
import com.ixdalix.android.domain.home.HomeFixture.pay
import com.ixdalix.android.domain.home.HomeFixture.root
import com.ixdalix.android.domain.account.AccountFixture.quiet
import com.ixdalix.android.domain.home.HomeFixture.sheet
import com.ixdalix.android.domain.home.HomeFixture.tap
import com.ixdalix.android.domain.home.HomeFixture.tapId
import com.ixdalix.android.domain.homepackage.HomePackageFragment_
import com.ixdalix.android.domain.homeprepaid.HomePrepaidFragment_
import com.ixdalix.android.domain.onlinepayment.method.PaymentMethodActivity_
import com.ixdalix.android.domain.onlinepayment.model.PaymentReturn
import com.ixdalix.android.domain.prepaid.confirmation.PrepaidConfirmationActivity_
import com.ixdalix.android.domain.prepaid.confirmation.model.ConfirmData
import com.ixdalix.android.domain.prepaid.detail.PackageDetailActivity_
import com.ixdalix.android.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Package tab, prepaid tab, and prepaid top-up (new and old). */
@RunWith(RobolectricTestRunner::class)
class PrepaidPackageTest {

    @Test
    fun packageTabListsPackagesSwitchesToGridAndOpensTheOrder() {
        newUser()
        // root(tab) is handed to awaitText as a lambda instead of being evaluated once at this
        // line.
        val tab = host(HomePackageFragment_.builder().build())
        awaitText({ root(tab) }, "Paket Rumah Sehat")
        val list = tab.findViewById<RecyclerView>(R.id.package_list)
        // The grid switch must change the list to a GridLayoutManager with two spans, and must
        // give the first item view type 1.
        tab.findViewById<android.view.View>(R.id.switch_grid).performClick()
        com.ixdalix.android.domain.account.AccountFixture.idle()
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)
        assertEquals(1, list.findViewHolderForAdapterPosition(0)!!.itemViewType)
        tap(root(tab), "Paket Rumah Sehat")
        // Tapping a package must open the new package order screen. Its class is compared by name
        // because it is not imported here.
        assertEquals("com.ixdalix.android.domain.order.packageorder.order.NewPackageOrderActivity_", nextStarted()!!.component!!.className)
    }

    @Test
    fun prepaidTabOffersHomeAndOfficePackagesToPay() {
        newUser()
        val tab = host(HomePrepaidFragment_.builder().build())
        awaitText({ root(tab) }, "Paket 10 Jam")
        // The office package label must be shown alongside the home package awaited above.
        assertTrue(texts(root(tab)).contains(tab.getString(R.string.label_office_package)))
        tap(root(tab), tab.getString(R.string.home_buy))
        val next = nextStarted()!!
        assertEquals(PaymentMethodActivity_::class.java.name, next.component!!.className)
        // Buy must go to PaymentMethodActivity_ with a paymentData extra.
        assertTrue(next.hasExtra("paymentData"))
    }

    @Test
    fun newTopUpChecksTheChoicesThenPays() {
        newUser()
        val screen = start<NewPrepaidActivity_>(NewPrepaidActivity_.intent(app).get())
        // A new user starts with "0 Jam" and the empty-history text, and both are awaited before
        // anything is tapped.
        awaitText({ root(screen) }, "0 Jam")
        awaitText({ root(screen) }, screen.getString(R.string.acc_empty_history))
        tap(root(screen), screen.getString(R.string.home_topup))
        // With neither package nor method chosen, top-up only shows this toast, and its text is
        // compared literally.
        assertEquals("Please Select Prepaid Package", ShadowToast.getTextOfLatestToast())

        quiet()
        tap(root(screen), screen.getString(R.string.home_select))
        val packages = sheet(screen.supportFragmentManager, "PrepaidDialog")
        assertTrue(texts(packages).containsAll(listOf("Paket Rumah, Apartemen, Kos", "Paket Kantor")))
        // The package sheet must list both the home and the office groups. Once a package is
        // chosen, top-up fails next on the missing method, with the method-error toast.
        tap(packages, "Paket 10 Jam Rp 550.000")
        tap(root(screen), screen.getString(R.string.home_topup))
        assertEquals(screen.getString(R.string.error_select_payment_metod), ShadowToast.getTextOfLatestToast())

        quiet()
        tap(root(screen), screen.getString(R.string.home_select))
        tap(sheet(screen.supportFragmentManager, "PaymentDialog"), "Kartu Kredit")
        tap(root(screen), screen.getString(R.string.home_topup))
        // Once both are chosen, top-up starts a screen for result. The wait ends when that request
        // is queued, and the test then reads the request's url extra.
        StandInServer.await { shadowOf(screen).peekNextStartedActivityForResult() != null }
        val web = shadowOf(screen).nextStartedActivityForResult
        val url = web.intent.getStringExtra("url")!!
        pay(url)
        // The result gives the part of the url after "id=" as the payment id, with "00" and
        // reference "REF1".
        shadowOf(screen).receiveResult(web.intent, Activity.RESULT_OK,
            Intent().putExtra("payment_result", PaymentReturn(url.substringAfter("id="), "00", "REF1")))
        // That result must finish the top-up screen.
        assertTrue(screen.isFinishing)

        // A fresh screen must then show the new balance "10 Jam" and the bought package.
        val again = start<NewPrepaidActivity_>(NewPrepaidActivity_.intent(app).get())
        awaitText({ root(again) }, "10 Jam")
        awaitText({ root(again) }, "Paket 10 Jam")
    }

    @Test
    fun oldScreenTakesThePackageAndMethodPickedOnTheirScreens() {
        newUser()
        val screen = start<PrepaidActivity_>(PrepaidActivity_.intent(app).get())
        awaitText({ root(screen) }, "0 Jam")
        awaitText({ root(screen) }, screen.getString(R.string.acc_empty_history))
        StandInServer.await { screen.findViewById<android.view.View>(R.id.container).isShown }

        tap(root(screen), screen.getString(R.string.home_select))
        // The old screen picks its package on PackageDetailActivity_ for result. The test starts
        // that detail from the queued request and sets the prepaid screen as its caller, so the
        // detail's resultIntent can be handed back.
        val pickPackage = shadowOf(screen).nextStartedActivityForResult
        val detail = start<PackageDetailActivity_>(pickPackage.intent)
        shadowOf(detail).setCallingActivity(screen.componentName)
        awaitText({ root(detail) }, "Paket 10 Jam")
        tap(root(detail), detail.getString(R.string.home_buy))
        shadowOf(screen).receiveResult(pickPackage.intent, Activity.RESULT_OK, shadowOf(detail).resultIntent)
        // The returned package name must land in paket.
        assertEquals("Paket 10 Jam", screen.findViewById<TextView>(R.id.paket).text.toString())

        tapId(root(screen), R.id.go_to_payment_method)
        val pickMethod = shadowOf(screen).nextStartedActivityForResult
        // The method goes the same way: PaymentMethodActivity_ is started from the queued request,
        // and its resultIntent is handed back so that payment shows "Kartu Kredit".
        val methods = start<PaymentMethodActivity_>(pickMethod.intent)
        awaitText({ root(methods) }, "Kartu Kredit")
        tap(root(methods), "Kartu Kredit")
        shadowOf(screen).receiveResult(pickMethod.intent, Activity.RESULT_OK, shadowOf(methods).resultIntent)
        assertEquals("Kartu Kredit", screen.findViewById<TextView>(R.id.payment).text.toString())

        // Top up goes through the package screen, whose "Beli" opens the payment of that package.
        tap(root(screen), screen.getString(R.string.home_topup))
        // This detail is started from a plain started intent with no caller set, and buying on it
        // must lead to a screen that carries paymentData.
        val packages = start<PackageDetailActivity_>(nextStarted()!!)
        awaitText({ root(packages) }, "Paket 10 Jam")
        tap(root(packages), packages.getString(R.string.home_buy))
        assertTrue(nextStarted()!!.hasExtra("paymentData"))
    }

    @Test
    fun confirmationShowsThePaymentState() {
        // The screen is built only from the ConfirmData passed in the intent. Every one of its
        // shown fields must appear, together with "Pending" and the confirmation title string.
        val intent = PrepaidConfirmationActivity_.intent(app).data(ConfirmData("Kartu Kredit", "01", "REF1", "Rp 550.000", "Paket 10 Jam")).get()
        val screen = start<PrepaidConfirmationActivity_>(intent)
        val shown = texts(root(screen))
        assertTrue(shown.containsAll(listOf("Pending", "Kartu Kredit", "REF1", "Rp 550.000", "Paket 10 Jam", screen.getString(R.string.label_confirmation_title))))
    }
}
