package com.ixdalix.android.domain.home

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.ixdalix.android.R
import com.ixdalix.android.domain.account.AccountFixture
import com.ixdalix.android.testing.StandInServer
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/** Small user actions and server set-ups of the home area's tests (on top of AccountFixture). */
object HomeFixture {

    fun root(a: Activity): View = a.window.decorView

    /** Taps the shown text, or the nearest clickable view around it (a list row, a card, a chip). */
    fun tap(root: View, text: String) {
        fun find(v: View): View? = when {
            !v.isShown -> null
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        var v: View? = checkNotNull(find(root)) { "No \"$text\" shown in ${AccountFixture.texts(root)}" }
        while (v != null && !v.hasOnClickListeners() && !v.isClickable) v = v.parent as? View
        checkNotNull(v) { "\"$text\" can't be tapped" }.performClick()
        AccountFixture.idle()
    }

    /** Taps the first shown view of that id (e.g. a list row's button). */
    fun tapId(root: View, id: Int) {
        checkNotNull(root.findViewById<View>(id)) { "No view $id shown" }.performClick()
        AccountFixture.idle()
    }

    /** The shown bottom sheet (or dialog fragment) of that tag. */
    fun sheet(fm: FragmentManager, tag: String): View {
        AccountFixture.idle()
        return checkNotNull((fm.findFragmentByTag(tag) as DialogFragment?)?.dialog?.window?.decorView) { "No $tag shown" }
    }

    /** Presses the confirm button of the alert on screen. */
    fun confirm() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_button).performClick()
        AccountFixture.idle()
    }

    /** Pays a web payment the way its page's "Bayar" link does. */
    fun pay(paymentUrl: String) {
        URL(StandInServer.start() + "payment/return?merchantOrderId=${paymentUrl.substringAfter("id=")}&resultCode=00").readText()
    }

    /** Buys a prepaid package on the server and pays it: its hours and bonus points (office: 250). */
    fun buyPrepaid(id: Int = 3) {
        val body = Gson().toJsonTree(mapOf("prepaid_id" to id, "payment_method" to 2, "payment_id" to "CC")).asJsonObject
        pay(AccountFixture.call("POST", "prepaid/topup", body)["data"].asJsonObject["payment_url"].asString)
    }
}
