package com.ixdalix.android.domain.order.generalcleaning

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixdalix.android.R
import com.ixdalix.android.domain.account.AccountFixture.idle
import com.ixdalix.android.domain.account.AccountFixture.nextStarted
import com.ixdalix.android.domain.account.AccountFixture.start
import com.ixdalix.android.domain.account.AccountFixture.texts
import com.ixdalix.android.domain.order.common.OrderFixture.payOnWeb
import com.ixdalix.android.domain.order.common.OrderFixture.popup
import com.ixdalix.android.domain.order.common.OrderFixture.sheet
import com.ixdalix.android.domain.order.common.OrderFixture.tap
import com.ixdalix.android.domain.order.common.OrderFixture.views
import com.ixdalix.android.domain.order.common.OrderFixture.frame
import com.ixdalix.android.domain.order.common.OrderFixture.settle
import com.ixdalix.android.domain.order.common.confirmation.OrderConfirmationActivity_
import com.ixdalix.android.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import com.ixdalix.android.domain.account.AccountFixture.call
import org.robolectric.shadows.ShadowDialog
import com.google.android.material.textfield.TextInputLayout
import kotlin.reflect.KClass

/** The user's steps that the order screens of this area share, on top of OrderFixture's. */
object OrderSteps {

    /** Taps the shown row that carries the text (the nearest view listening for clicks). */
    fun press(root: View, text: String) {
        idle()
        val label = views(root).firstOrNull { it.isShown && it is TextView && it.text.toString() == text } ?: error("No \"$text\" shown")
        generateSequence(label) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        idle()
    }

    /** The field of the pop-up (DialogPlus) the screen shows, once it is there. */
    fun field(screen: Activity, id: Int): TextInputLayout {
        StandInServer.await { frame(screen.window.decorView); views(screen.window.decorView).any { it.id == id && it.isShown } }
        return views(screen.window.decorView).first { it.id == id && it.isShown } as TextInputLayout
    }

    /**
     * Opens the pop-up list (DialogPlus) of an old screen's box, once the box has its list, and
     * answers it. (Dismissed pop-ups stay attached under Robolectric, which runs no view animation.)
     */
    fun open(screen: Activity, box: Int): ListView {
        fun lists() = views(screen.window.decorView).filter { it is ListView && it.isShown }
        val before = lists()
        StandInServer.await {
            frame(screen.window.decorView)
            tap(screen.findViewById(box), R.id.action_btn)
            (lists() - before).isNotEmpty()
        }
        return (lists() - before).last() as ListView
    }

    /** Picks the row at the index of the pop-up list. */
    fun pick(list: ListView, index: Int) {
        val window = list.rootView
        list.performItemClick(null, index + list.headerViewsCount, 0)
        frame(window)
    }

    /** The next screen started of the class, skipping the ones started before it. */
    fun started(cls: KClass<*>): Intent = generateSequence { nextStarted() }.first { it.component?.className == cls.java.name }

    /** On the payment method screen the old order screen opened: picks the sub-method and hands it back. */
    fun subMethod(screen: Activity, name: String) {
        val asked = shadowOf(screen).nextStartedActivityForResult
        val methods = start<Activity>(asked.intent)
        StandInServer.await { texts(methods.window.decorView).contains(name) }
        press(methods.window.decorView, name)
        shadowOf(screen).receiveResult(asked.intent, shadowOf(methods).resultCode, shadowOf(methods).resultIntent)
        idle()
    }

    /** A new screen's end: payment in its sheet, the order action, the terms, then the shared confirmation. */
    fun orderNew(screen: FragmentActivity, method: String, order: () -> Unit): OrderConfirmationActivity_ {
        tap(screen.findViewById(R.id.servicePaymentBox), R.id.action_select)
        press(sheet(screen, "PaymentDialog"), method)
        order()
        val tnc = sheet(screen, "TermAndCondition")
        tap(tnc, R.id.tnc_switch)
        tap(tnc, R.id.btn_next)
        return start(started(OrderConfirmationActivity_::class))
    }

    /**
     * On a confirmation screen: waits for the customer's data, orders, pays on the web, then checks the
     * saved order is paid (scheduled) and taps the popup's detail action. (The detail opens through
     * TaskStackBuilder, whose start Robolectric does not record, so it is not read back.)
     */
    fun confirmAndPay(confirm: Activity, button: Int, shown: List<String>, service: String) {
        val page = confirm.window.decorView
        StandInServer.await { texts(page).contains("Budi Order") }
        assertTrue(texts(page).toString(), texts(page).containsAll(shown))
        // Robolectric lists plain starts among the for-result ones: the earlier ones are dropped first.
        while (shadowOf(confirm).nextStartedActivityForResult != null) continue
        tap(page, button)
        StandInServer.await { shadowOf(confirm).peekNextStartedActivityForResult() != null }
        payOnWeb(confirm)
        val order = call("GET", "order")["data"].asJsonArray.single().asJsonObject
        assertEquals(service, order["service_name"].asString)
        assertEquals("Terjadwal", order["status"].asString)
        val popup = popup()
        assertTrue(texts(popup).toString(), texts(popup).any { it.contains(service) })
        tap(popup, R.id.order_detail)
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
    }
}
