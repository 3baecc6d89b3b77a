/*
 * Runs two package order flows end to end under Robolectric: the newer single screen with
 * bottom-sheet pickers, and the older pair of screens that goes from a package list to an order.
 * Before each test, AccountFixture.server() runs. Each test then logs in a customer, waits for the
 * address and for the two items of "Paket Rumah Sehat", and gives each item its own schedule. It
 * picks a card payment and starts the confirmation screen from the intent the order screen
 * launched. orderAndPay then places and pays the order there. The new flow also checks that the
 * app returns to MainParentActivity_ afterwards.
 */
package com.ixdalix.android.domain.order.packageorder

import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.domain.account.AccountFixture
import com.ixdalix.android.domain.account.AccountFixture.app
import com.ixdalix.android.domain.account.AccountFixture.nextStarted
import com.ixdalix.android.domain.account.AccountFixture.start
import com.ixdalix.android.domain.account.AccountFixture.texts
import com.ixdalix.android.domain.main.MainParentActivity_
import com.ixdalix.android.domain.order.common.OrderFixture.choose
import com.ixdalix.android.domain.order.common.OrderFixture.customer
import com.ixdalix.android.domain.order.common.OrderFixture.orderAndPay
import com.ixdalix.android.domain.order.common.OrderFixture.pick
import com.ixdalix.android.domain.order.common.OrderFixture.schedule
import com.ixdalix.android.domain.order.generalcleaning.OrderSteps.subMethod
import com.ixdalix.android.domain.order.common.OrderFixture.sheet
import com.ixdalix.android.domain.order.common.OrderFixture.tap
import com.ixdalix.android.domain.order.common.OrderFixture.type
import com.ixdalix.android.domain.order.packageorder.confirmation.NewPackageOrderConfirmActivity_
import com.ixdalix.android.domain.order.packageorder.confirmation.PackageOrderConfirmActivity_
import com.ixdalix.android.domain.order.packageorder.order.NewPackageOrderActivity_
import com.ixdalix.android.domain.order.packageorder.order.PackageOrderActivity_
import com.ixdalix.android.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Cleaning packages, new screen and old screens: one schedule per package item, then the saved order and its payment. */
@RunWith(RobolectricTestRunner::class)
class PackageOrderTest {

    @Before
    fun server() = AccountFixture.server()

    @Test
    fun newPackageOrderSchedulesEachItemThenIsConfirmedAndPaid() {
        customer()
        val screen = start<NewPackageOrderActivity_>(NewPackageOrderActivity_.intent(app).serviceType(type("CP")).get())
        StandInServer.await { texts(screen.window.decorView).contains("Jl. Kemang Raya No. 10, Jakarta Selatan") }
        // The region's packages come after the address: the sheet lists them once they are in.
        StandInServer.await {
            // Each try opens the package sheet again. If the package is not listed yet, the sheet
            // is dismissed, so the next try opens a fresh sheet instead of stacking one dialog on
            // another.
            tap(screen.findViewById(R.id.serviceChoosePackage), R.id.action_select)
            val shown = texts(sheet(screen, "PackageDialog")).contains("Paket Rumah Sehat (Rp 450.000)")
            if (!shown) (screen.supportFragmentManager.findFragmentByTag("PackageDialog") as DialogFragment).dismiss()
            shown
        }
        // Picking this package fills serviceItemContainer with its items, and the test expects
        // exactly two rows there.
        pick(sheet(screen, "PackageDialog"), "Paket Rumah Sehat (Rp 450.000)")
        val items = screen.findViewById<ViewGroup>(R.id.serviceItemContainer)
        StandInServer.await { items.childCount == 2 }
        // Rows 0 and 1 are scheduled in turn, one schedule() call per row. Each item needs its own
        // schedule, so doing only the first would leave row 1 unscheduled.
        for (i in 0 until 2) {
            tap(items.getChildAt(i), R.id.action_select)
            schedule(screen)
        }
        // Payment is chosen only after the summary shows the branch "Cabang Jakarta Selatan".
        StandInServer.await { texts(screen.findViewById(R.id.summaryContainer)).contains("Cabang Jakarta Selatan") }
        tap(screen.findViewById(R.id.servicePaymentBox), R.id.action_select)
        pick(sheet(screen, "PaymentDialog"), "Kartu Kredit")
        tap(screen.window.decorView, R.id.btNext)
        // Next opens a terms sheet. The test turns its switch on before pressing that sheet's own
        // next button.
        val tnc = sheet(screen, "TermAndCondition")
        tap(tnc, R.id.tnc_switch)
        tap(tnc, R.id.btn_next)

        // The confirmation screen is started from the intent that nextStarted() hands back, and
        // that intent is forced non-null here.
        val confirm = start<NewPackageOrderConfirmActivity_>(nextStarted()!!)
        StandInServer.await { texts(confirm.window.decorView).contains("Budi Order") }
        // The confirmation must list both package items, the chosen method and the package price
        // shown in the picker, "Rp 450.000".
        assertTrue(texts(confirm.window.decorView).containsAll(listOf("Servis AC", "General Cleaning", "Kartu Kredit", "Rp 450.000")))
        orderAndPay(confirm, R.id.order, "Paket Kebersihan", "Paket Rumah Sehat")
        // After paying, the next started screen must be MainParentActivity_. Its class name is
        // compared as a string.
        assertEquals(MainParentActivity_::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun oldPackageListLeadsToAnOrderScheduledPerItemThenConfirmedAndPaid() {
        customer()
        // The old flow begins on the package list and books the first card, which leads to
        // PackageOrderActivity_.
        val list = start<PackageItemsActivity_>(PackageItemsActivity_.intent(app).get())
        val cards = list.findViewById<RecyclerView>(R.id.recycler_view)
        StandInServer.await { cards.childCount > 0 }
        tap(cards.getChildAt(0), R.id.btn_book)

        val screen = start<PackageOrderActivity_>(nextStarted()!!)
        val items = screen.findViewById<ViewGroup>(R.id.itemContainer)
        // One wait covers both conditions, the two item rows and the address, because both have to
        // be present before any row is tapped.
        StandInServer.await { items.childCount == 2 && texts(screen.window.decorView).contains("Jl. Kemang Raya No. 10, Jakarta Selatan") }
        for (i in 0 until 2) {
            tap(items.getChildAt(i), R.id.action_btn)
            schedule(screen)
        }
        // The old screen takes the broader choice "Kartu Kredit / E-Wallet" first, and only then
        // the sub-method "Kartu Kredit".
        choose(screen, R.id.payment, "Kartu Kredit / E-Wallet")
        subMethod(screen, "Kartu Kredit")
        val total = screen.findViewById<TextView>(R.id.totalPrice)
        StandInServer.await { texts(screen.window.decorView).contains("Kartu Kredit") }
        tap(screen.window.decorView, R.id.next)

        val confirm = start<PackageOrderConfirmActivity_>(nextStarted()!!)
        StandInServer.await { texts(confirm.window.decorView).contains("Budi Order") }
        // total.text is read at this point, after the confirmation has loaded, and the
        // confirmation must show that same amount alongside the package, its items and the method.
        assertTrue(texts(confirm.window.decorView).containsAll(listOf("Paket Rumah Sehat", "Servis AC", "General Cleaning", "Kartu Kredit", total.text.toString())))
        // On the old confirmation screen the order button is bt_order, while on the new one it is
        // order.
        orderAndPay(confirm, R.id.bt_order, "Paket Kebersihan", "Paket Rumah Sehat")
    }
}
