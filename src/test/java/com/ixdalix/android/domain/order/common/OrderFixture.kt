package com.ixdalix.android.domain.order.common

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.ixdalix.android.R
import com.ixdalix.android.domain.account.AccountFixture.app
import com.ixdalix.android.domain.account.AccountFixture.call
import com.ixdalix.android.domain.account.AccountFixture.idle
import com.ixdalix.android.domain.account.AccountFixture.newUser
import com.ixdalix.android.domain.account.AccountFixture.quiet
import com.ixdalix.android.domain.account.AccountFixture.start
import com.ixdalix.android.domain.account.AccountFixture.texts
import com.ixdalix.android.domain.initial.MainInteractor
import com.ixdalix.android.domain.initial.SynchronizedListener
import com.ixdalix.android.domain.onlinepayment.WebViewPaymentActivity_
import com.ixdalix.android.service.local.CacheManager
import com.ixdalix.android.service.local.domain.acbrand.ACBrandImpl
import com.ixdalix.android.service.local.domain.carbrand.CarBrandImpl
import com.ixdalix.android.service.local.domain.service.ServiceImpl
import com.ixdalix.android.service.local.domain.service.model.Type
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.testing.StandInServer
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.view.animation.AnimationUtils
import android.view.animation.Transformation
import org.threeten.bp.LocalDate
import java.net.URL

/**
 * What the order tests share: a customer with an address after the start's sync (which caches the
 * service types, AC brands, buildings and car options the order screens read), and the user's steps
 * on the schedule, payment and popup screens that the order screens open.
 */
object OrderFixture {

    /** A new logged-in customer with a default address in Jakarta, synced as the start does. */
    fun customer(name: String = "Budi Order"): Int {
        newUser(name)
        val address = call("POST", "address", Gson().toJsonTree(mapOf("name" to "Rumah", "google_address" to "Jl. Kemang Raya No. 10, Jakarta Selatan",
            "detail" to "Pagar hitam", "latitude" to -6.2607, "longitude" to 106.8137)).asJsonObject)["data"].asJsonObject["id"].asInt
        sync()
        return address
    }

    /** The start's sync: a guest session when no one is logged in. */
    fun sync() {
        var result: String? = null
        MainInteractor(app).init(object : SynchronizedListener {
            override fun onSyncSuccess() { result = "ok" }
            override fun onSyncError(error: String) { result = error }
            override fun NoNetworkError(error: String) { result = error }
            override fun accountLoaded(account: AccountResponse) {}
        })
        StandInServer.await { result != null }
        check(result == "ok") { result!! }
        // The sync's steps answer in any order: wait until each has cached its part.
        val cache = CacheManager.getCacheInstance(app)
        StandInServer.await {
            ServiceImpl(cache).getServices().isNotEmpty() && ServiceImpl(cache).getBuilding().isNotEmpty() &&
                ACBrandImpl(cache).getListing().isNotEmpty() && CarBrandImpl(cache).getTypes().isNotEmpty()
        }
    }

    /** The service type the home screen hands to an order screen. */
    fun type(code: String): Type = ServiceImpl(CacheManager.getCacheInstance(app)).getServiceByCode(code)!!

    /** The view of the bottom sheet the screen shows under the tag. */
    fun sheet(screen: FragmentActivity, tag: String): View {
        idle()
        return (screen.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    /** Opens the order screen's insurance sheet, sees its cover and closes it. */
    fun insurance(screen: FragmentActivity) {
        StandInServer.await { tap(screen.window.decorView, R.id.learnInsurance); screen.supportFragmentManager.findFragmentByTag("InsuranceInfoDialog") != null }
        assertTrue(texts(sheet(screen, "InsuranceInfoDialog")).any { it.contains("Rp 5.000.000") })
        (screen.supportFragmentManager.findFragmentByTag("InsuranceInfoDialog") as DialogFragment).dismiss()
    }

    /** Taps the view once the screen has its data. */
    fun tap(root: View, id: Int) {
        quiet()
        root.findViewById<View>(id).performClick()
        idle()
    }

    /** Taps the row of a list that shows the text. */
    fun pick(root: View, text: String) {
        var row: View = views(root).first { it is TextView && it.isShown && it.text.toString() == text }
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        idle()
    }

    /**
     * Opens the box's pop-up list (DialogPlus) and picks the row that shows the text. The screen
     * builds the list once its data is in, so the box is tapped until the list shows the row.
     */
    fun choose(screen: Activity, box: Int, text: String) {
        fun row(list: ListView) = (0 until list.adapter.count - list.headerViewsCount - list.footerViewsCount)
            .firstOrNull { pos -> views(list.adapter.getView(pos + list.headerViewsCount, null, list)).any { it is TextView && it.text.toString() == text } }
        fun list() = views(screen.window.decorView).lastOrNull { it is ListView && it.isShown && row(it) != null } as ListView?
        StandInServer.await {
            frame(screen.window.decorView)
            if (list() == null) tap(screen.findViewById(box), R.id.action_btn)
            list() != null
        }
        val list = list()!!
        list.performItemClick(null, row(list)!! + list.headerViewsCount, 0)
        idle()
    }

    /** On the screen the order screen opened for a result: does the user's steps there and hands its answer back. */
    fun <T : Activity> answer(screen: Activity, steps: (T) -> Unit) {
        val asked = shadowOf(screen).nextStartedActivityForResult
        val other = start<T>(asked.intent)
        steps(other)
        shadowOf(screen).receiveResult(asked.intent, shadowOf(other).resultCode, shadowOf(other).resultIntent)
        idle()
    }

    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** Waits until the screen's loading pop-up is gone (its request has answered). */
    fun settle(screen: Activity) {
        val loading = screen.getString(R.string.label_loading)
        StandInServer.await { frame(screen.window.decorView); !texts(screen.window.decorView).contains(loading) }
    }

    /**
     * On the schedule screen the order screen opened: picks the first slot of the first day from
     * tomorrow that has one (the shared server's days fill up as a test run books them).
     */
    fun schedule(screen: Activity) {
        val asked = shadowOf(screen).nextStartedActivityForResult
        val picker = start<Activity>(asked.intent)
        val root = picker.window.decorView
        val calendar = views(root).first { it is MaterialCalendarView }
        val slots = views(root).first { it is RecyclerView } as RecyclerView
        var day = LocalDate.now()
        do {
            day = day.plusDays(1)
            fun cell() = views(calendar).firstOrNull { (it.tag as? CalendarDay)?.date == day }
            if (cell() == null) views(calendar).first { it is TextView && it.text == "\u203A" }.performClick()
            cell()!!.performClick()
            settle(picker)
        } while (slots.adapter!!.itemCount == 0)
        StandInServer.await { slots.childCount > 0 }
        slots.getChildAt(0).performClick()
        tap(root, R.id.finishSchedule)
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
    }

    /**
     * Robolectric draws no frame, so the view animations of the window (the pop-ups' and the
     * loader's exits, after which they leave the window) are run to their end as frames would.
     */
    fun frame(window: View) {
        idle()
        val now = AnimationUtils.currentAnimationTimeMillis()
        views(window).mapNotNull { it.animation }.forEach {
            it.getTransformation(now, Transformation())
            it.getTransformation(now + 60_000, Transformation())
        }
        idle()
    }

    /** Pays on the web page the confirmation opened, as the page's return does, and hands its result back. */
    fun payOnWeb(screen: Activity) {
        val started = shadowOf(screen).nextStartedActivityForResult
        val invoice = started.intent.getStringExtra("url")!!.substringAfter("id=")
        URL(StandInServer.start() + "payment/return?merchantOrderId=$invoice&resultCode=00").readText()
        val web = start<WebViewPaymentActivity_>(started.intent)
        web.onResult(JSONObject().put("merchantOrderId", invoice).put("resultCode", "00").put("reference", "REF1"))
        shadowOf(screen).receiveResult(started.intent, shadowOf(web).resultCode, shadowOf(web).resultIntent)
        idle()
    }

    fun popup(): View = (ShadowDialog.getLatestDialog() as Dialog).window!!.decorView

    /**
     * On a confirmation screen: orders with the button, pays on the web page, checks the saved order
     * is paid (scheduled) and the popup tells of it, then taps the popup's detail action (opened
     * through TaskStackBuilder, whose start Robolectric does not record).
     */
    fun orderAndPay(confirm: Activity, button: Int, service: String, shown: String = service) {
        while (shadowOf(confirm).nextStartedActivityForResult != null) continue
        tap(confirm.window.decorView, button)
        StandInServer.await { shadowOf(confirm).peekNextStartedActivityForResult() != null }
        payOnWeb(confirm)
        val order = call("GET", "order")["data"].asJsonArray.last().asJsonObject
        check(order["service_name"].asString == service && order["status"].asString == "Terjadwal") { order.toString() }
        check(texts(popup()).any { it.contains(shown) }) { texts(popup()).toString() }
        tap(popup(), R.id.order_detail)
        check(ShadowDialog.getLatestDialog()?.isShowing != true)
    }
}
