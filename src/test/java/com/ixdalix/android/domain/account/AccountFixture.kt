package com.ixdalix.android.domain.account

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.service.rest.response.Auth
import com.ixdalix.android.testing.StandInServer
import com.ixdalix.android.util.UserUtil
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate

/** A plain screen to host the fragments that no activity of the app hosts. */
class FragmentHost : BaseActivity() {
    override fun afterView() {}
}

/**
 * Accounts, addresses and orders of the area's tests, made on the stand-in server the way the app's
 * order screens make them, and small readers of what a screen shows.
 */
object AccountFixture {
    val app get() = RuntimeEnvironment.getApplication()

    /** Starts the stand-in server (the Application starts the rest). */
    fun server() {
        StandInServer.start()
    }

    /** One call to the stand-in server; answers the envelope's data (a refusal throws). */
    fun call(method: String, path: String, body: JsonObject? = null): JsonObject {
        val c = URL(StandInServer.start() + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Authorization", "Bearer " + UserUtil.getInstance(app).token)
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        val reply = JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject
        check(reply["status"].asString == "success") { reply["message"].asString }
        return JsonObject().apply { add("data", reply["data"]) }
    }

    /** The signed-in user's order as the server stores it. */
    fun orderDetail(id: Int): JsonObject = call("GET", "order/detail?id=$id")["data"].asJsonObject

    private fun json(vararg pairs: Pair<String, Any?>) = Gson().toJsonTree(mapOf(*pairs)).asJsonObject

    /** A new activated phone account, logged in on the app: answers its server id. */
    fun newUser(name: String = "Ani Tes", phone: String = "0813" + (10000000 + System.nanoTime() % 89999999)): Int {
        StandInServer.start()
        val id = call("GET", "auth/direct?phone=$phone&type=sms")["data"].asJsonObject["user_id"].asInt
        val otp = StandInServer.otp(phone)
        runCatching { call("POST", "auth/verify", json("customer_id" to id, "otp" to otp)) }
        val auth = Gson().fromJson(call("POST", "auth/activate", json("customer_id" to id, "name" to name))["data"], Auth::class.java)
        val user = UserUtil.getInstance(app)
        user.login(auth)
        user.messageId = "cust_$id"
        user.currentFcm = "fcm-test"
        this.user = id
        slot = 0
        return id
    }

    /** The user's id and the number of orders made for them: together they give each order its own slot. */
    private var user = 0
    private var slot = 0

    /** An order of two hours of general cleaning at a new address, waiting for a VA payment. */
    fun newOrder(method: Int = 1, payId: String = "BCA"): JsonObject {
        val address = call("POST", "address", json("name" to "Rumah", "google_address" to "Jl. Kemang Raya No. 10, Jakarta Selatan",
            "detail" to "No. 1", "latitude" to -6.2607, "longitude" to 106.8137))["data"].asJsonObject
        val at = LocalDate.now().plusDays(1L + user).toString() + String.format(" %02d:00:00", 8 + 2 * (slot++ % 4))
        return call("POST", "order/save", json("service_type_id" to 1, "booked_date" to at, "payment_method" to method, "payment_id" to payId,
            "address_id" to address["id"].asInt, "service_items" to listOf(mapOf("service_item_id" to 101, "duration" to 2))))["data"].asJsonObject
    }

    /** An order paid through the web payment page (so scheduled, with its cleaner): answers its id. */
    fun paidOrder(): Int {
        val order = newOrder(2, "CC")
        val invoice = order["payment_url"].asString.substringAfter("id=")
        URL(StandInServer.start() + "payment/return?merchantOrderId=$invoice&resultCode=00").readText()
        return order["order_id"].asInt
    }

    /** A paid order the user has confirmed as done (so in the history tab). */
    fun doneOrder(): Int {
        val id = paidOrder()
        call("GET", "order/confirm?order_id=$id")
        return id
    }

    fun <T : Activity> start(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val c = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup()
        idle()
        return c.get()
    }

    fun host(fragment: Fragment): FragmentHost {
        val host = Robolectric.buildActivity(FragmentHost::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        return host
    }

    fun idle() = ShadowLooper.idleMainLooper()

    /**
     * Waits until the app's requests have answered and their answers are handled, as a user waits
     * for a screen to fill: each request runs on a thread of its own (Rx's new-thread scheduler),
     * which ends with it.
     */
    fun quiet() {
        StandInServer.await { idle(); Thread.getAllStackTraces().keys.none { it.isAlive && it.name.startsWith("RxNewThreadScheduler") } }
        idle()
    }

    /** Runs the main looper until the view shows the text (the server's answers arrive on it). */
    fun awaitText(root: () -> View, text: String) = StandInServer.await { texts(root()).any { it.contains(text) } }

    /** The texts the user sees in the view (hidden views left out). */
    fun texts(view: View?): List<String> = when {
        view == null || !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the shown view whose text is the given one. */
    fun click(root: View, text: String) {
        fun find(v: View): View? = when {
            !v.isShown -> null
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        checkNotNull(find(root)) { "No \"$text\" shown" }.performClick()
        idle()
    }

    /** The row of the list that shows the text, scrolled into view. */
    fun row(list: RecyclerView, text: String): View {
        for (i in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(i)
            idle()
            val item = list.findViewHolderForAdapterPosition(i)?.itemView
            if (item != null && texts(item).any { it.contains(text) }) return item
        }
        throw AssertionError("No row shows \"$text\"")
    }

    /** The texts of all the list's rows, each scrolled into view. */
    fun rowTexts(list: RecyclerView): List<String> = (0 until list.adapter!!.itemCount).flatMap { i ->
        list.scrollToPosition(i)
        idle()
        texts(list.findViewHolderForAdapterPosition(i)?.itemView)
    }

    fun dialogTexts(): List<String> = texts((ShadowDialog.getLatestDialog() as Dialog?)?.window?.decorView)

    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity
}
