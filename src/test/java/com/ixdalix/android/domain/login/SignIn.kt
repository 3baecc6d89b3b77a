package com.ixdalix.android.domain.login

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixdalix.android.domain.account.AccountFixture
import com.ixdalix.android.testing.StandInServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What the sign-in area's tests do as a user would (start a screen from its Intent, type, click, wait), and accounts made on the stand-in server. */
object SignIn {
    val app get() = RuntimeEnvironment.getApplication()

    fun newPhone() = "0857" + (10000000 + System.nanoTime() % 89999999)

    fun server() = AccountFixture.server()

    fun <T : Activity> start(intent: Intent): T {
        server()
        @Suppress("UNCHECKED_CAST")
        val a = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
        idle()
        return a
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun type(a: Activity, id: Int, text: String) = when (val v = a.findViewById<View>(id)) {
        is TextInputLayout -> v.editText!!.setText(text)
        else -> (v as EditText).setText(text)
    }

    fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        idle()
    }

    /** Taps the list row that shows the text (once the list has its rows). */
    fun clickRow(list: RecyclerView, text: String) {
        var row: View? = null
        await {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            list.layout(0, 0, 1080, list.measuredHeight)
            row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { v -> texts(v).any { it.contains(text) } }
            row != null
        }
        row!!.performClick()
        idle()
    }

    /** Waits until the screen's loading dialog is gone (its server call has answered). */
    fun awaitLoaded(a: Activity) = await { a.window.decorView.findViewById<View>(com.orhanobut.dialogplus.R.id.dialogplus_outmost_container) == null }

    fun error(a: Activity, id: Int) = a.findViewById<TextInputLayout>(id).error?.toString()

    fun await(done: () -> Boolean) = StandInServer.await { done() }

    /** The next screen the app starts (waiting for the server's answer that leads there). */
    fun next(): Intent {
        var i: Intent? = null
        await { i = shadowOf(app).nextStartedActivity; i != null }
        return i!!
    }

    fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()

    /** Waits for a dialog showing the text; answers it. */
    fun awaitDialog(text: String): Dialog {
        await { dialog()?.isShowing == true && texts(dialog()!!.window!!.decorView).any { it.contains(text) } }
        return dialog()!!
    }

    /** One call to the stand-in server with the stored session; answers the envelope's data. */
    fun call(method: String, path: String, body: Map<String, Any?>? = null): JsonObject =
        AccountFixture.call(method, path, body?.let { Gson().toJsonTree(it).asJsonObject })

    /** A new activated phone account with a PIN, logged in on the app; answers its server id. */
    fun pinUser(phone: String, pin: String = "246810", name: String = "Budi Tes"): Int =
        AccountFixture.newUser(name, phone).also { call("POST", "auth/setup-pin", mapOf("pin" to pin)) }
}
