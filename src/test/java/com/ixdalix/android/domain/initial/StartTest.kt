/*
 * Checks where the launcher routes for each session state, against StandInServer. login() is a
 * top-level helper that runs the whole phone login through ApiService with blocking calls and
 * stores the session, so a test can start logged in. next() builds a screen through its whole
 * start-up and polls for the intent it starts. pages() builds the main shell from an intent and
 * returns its ViewPager page count: 3 for a guest and 5 after login, while the bottom menu has 5
 * items either way.
 */
package com.ixdalix.android.domain.initial

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixdalix.android.R
import com.ixdalix.android.domain.login.SignIn.texts
import com.ixdalix.android.domain.main.MainParentActivity_
import com.ixdalix.android.domain.welcome.NewWelcomeActivity_
import com.ixdalix.android.service.local.domain.service.model.Type
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.direct.ActivateForm
import com.ixdalix.android.service.rest.form.direct.VerifyDirectForm
import com.ixdalix.android.testing.StandInServer
import com.ixdalix.android.util.UserUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Logs a new phone account in through the server, as the login screens do: answers its id. */
fun login(): Int {
    val app = RuntimeEnvironment.getApplication()
    val api = ApiService.create(app)
    // "0815" plus an eight-digit number between 10000000 and 99999998 gives a fresh 12-digit phone
    // number on each call.
    val phone = "0815" + (10000000 + System.nanoTime() % 89999999)
    // blockingFirst waits for the first emission, and data!! fails if the server returned no data.
    val id = api.direct(phone, "sms").blockingFirst().data!!.user_id
    // The verify answer is not checked. The call is made only so the user can then be activated
    // and logged in.
    api.verifyDirect(VerifyDirectForm(id, StandInServer.otp(phone))).blockingFirst()
    UserUtil.getInstance(app).login(api.activateUser(ActivateForm(id, "Budi Tes")).blockingFirst().data!!)
    return id
}

/** The launcher path on the stand-in server: guest, stored session, deep link, a failed start. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun server() {
        StandInServer.start()
    }

    /** Starts the screen and runs the looper until it starts the next one: answers that intent. */
    private fun next(intent: Intent, cls: Class<out Activity> = MainActivity_::class.java): Intent {
        Robolectric.buildActivity(cls, intent).setup()
        var next: Intent? = null
        // nextStartedActivity consumes the intent, so also keeps it in next while the lambda still
        // returns a Boolean for the poll.
        StandInServer.await { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /**
     * The !! fails when the package has no launcher activity.
     */
    private fun launcher() = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    private fun pages(intent: Intent): Int {
        val shell = Robolectric.buildActivity(MainParentActivity_::class.java, intent).setup().get()
        assertEquals(5, shell.findViewById<BottomNavigationView>(R.id.navigation_bottom).menu.size())
        return shell.findViewById<ViewPager>(R.id.view_pager).adapter!!.count
    }

    @Test
    fun guestLandsOnWelcomeAndAFailedStartShowsItsError() {
        // With no login, the start creates a guest session and routes to the welcome screen.
        val welcome = next(launcher())
        assertEquals(NewWelcomeActivity_::class.java.name, welcome.component!!.className)
        assertEquals("guest", UserUtil.getInstance(app).getStringProperty("login_id"))
        assertEquals(3, pages(Intent(app, MainParentActivity_::class.java)))

        // No network: the error dialog; closing it ends the start.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val start = Robolectric.buildActivity(MainActivity_::class.java, launcher()).setup().get()
        StandInServer.await { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(dialog.window!!.decorView).contains(app.getString(R.string.error_connection_message)))
        dialog.findViewById<View>(R.id.confirm_button).performClick()
        // Tapping the dialog's confirm button finishes the start screen.
        StandInServer.await { start.isFinishing }
    }

    @Test
    fun storedSessionLandsOnTheMainShellAndTheDeepLinkOpensItsOrderScreen() {
        // Logging in before the launcher starts means the stored session routes it to the main
        // shell.
        login()
        val shell = next(launcher())
        assertEquals(MainParentActivity_::class.java.name, shell.component!!.className)
        assertEquals(5, pages(shell))

        // The deep link's service_type query value is passed on as the "serviceCode" extra.
        val link = next(Intent(Intent.ACTION_VIEW, Uri.parse("ixdalix://services?service_type=AC")))
        assertEquals("AC", link.getStringExtra("serviceCode"))
        // Handing that intent to the main shell opens the air-conditioner order screen with a Type
        // whose code is "AC".
        val order = next(link, MainParentActivity_::class.java)
        assertEquals("com.ixdalix.android.domain.order.airconditioner.NewAirConditionerActivity_", order.component!!.className)
        assertEquals("AC", (order.getSerializableExtra("serviceType") as Type).code)
    }
}
