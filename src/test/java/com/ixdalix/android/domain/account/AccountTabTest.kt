/*
 * Exercises the account tab through Robolectric in three forms: the main screen's tab for a
 * signed-in user, the older AccountFragment hosted on its own, and the tab for a guest. Each test
 * first builds its data with AccountFixture helpers such as newUser, newOrder and call. It then
 * starts the screen and waits with StandInServer.await until loaded text appears before asserting
 * anything. Each tap's result is read with nextStarted right after the tap, so every check sees
 * the intent that tap started. The tab helper is the one way the tests reach a tab of
 * MainParentActivity_, and it only works once the activity has started.
 */
package com.ixdalix.android.domain.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import com.google.gson.Gson
import com.ixdalix.android.R
import com.ixdalix.android.common.view.AccountItemBoxView
import com.ixdalix.android.domain.account.AccountFixture.app
import com.ixdalix.android.domain.account.AccountFixture.call
import com.ixdalix.android.domain.account.AccountFixture.click
import com.ixdalix.android.domain.account.AccountFixture.host
import com.ixdalix.android.domain.account.AccountFixture.idle
import com.ixdalix.android.domain.account.AccountFixture.newOrder
import com.ixdalix.android.domain.account.AccountFixture.newUser
import com.ixdalix.android.domain.account.AccountFixture.nextStarted
import com.ixdalix.android.domain.account.AccountFixture.start
import com.ixdalix.android.domain.account.AccountFixture.texts
import com.ixdalix.android.domain.main.MainParentActivity_
import com.ixdalix.android.service.rest.response.Auth
import com.ixdalix.android.testing.StandInServer
import com.ixdalix.android.util.UserUtil
import com.karumi.dexter.DexterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The account tabs: the user's (new and old) and the guest's. */
@RunWith(RobolectricTestRunner::class)
class AccountTabTest {

    /**
     * JUnit runs this before every test, so each test starts from the state AccountFixture.server
     * sets up rather than from what an earlier test left behind.
     */
    @Before
    fun server() = AccountFixture.server()

    /**
     * Selecting a bottom navigation item replaces the shown fragment, and idle() lets that
     * transaction and any posted work run before the fragments are searched.
     */
    private fun tab(main: MainParentActivity_, item: Int): View {
        main.navigationView.selectedItemId = item
        idle()
        // The visible tab is taken to be the first fragment that is both resumed and has a view,
        // because fragments that are added but not shown fail this filter. If none matches, first
        // throws NoSuchElementException.
        return main.supportFragmentManager.fragments.first { it.isResumed && it.view != null }.requireView()
    }

    @Test
    fun userTabShowsProfileAndBadgesOpensLinksUploadsAvatarAndLogsOut() {
        // Exactly one newOrder call is made for this user, which is why the order box must read "1
        // Order".
        newUser("Rina Akun")
        newOrder()
        val main = start<MainParentActivity_>(MainParentActivity_.intent(app).get())
        val view = tab(main, R.id.action_account)
        // The profile loads asynchronously, so the assertions below only read the view after the
        // user's name has appeared.
        StandInServer.await { texts(view).contains("Rina Akun") }
        assertTrue(texts(view).contains("Silver"))
        assertEquals("1 Order", view.findViewById<AccountItemBoxView>(R.id.my_order).value)
        assertTrue(view.findViewById<AccountItemBoxView>(R.id.klikpoin).value.startsWith("0 "))
        // The badges: unseen broadcasts and unread notifications (the updates and the new order's).
        val count = call("GET", "notification/count")["data"].asJsonObject
        // The expected badge numbers come from the server's own notification/count reply rather
        // than from fixed values, so the test holds whatever the server counts.
        assertEquals(count["chat"].asString, view.findViewById<android.widget.TextView>(R.id.message_count).text.toString())
        assertEquals(count["notification"].asString, view.findViewById<android.widget.TextView>(R.id.notification_count).text.toString())

        // Each pair is a clickable view and the class-name suffix of the activity it must start.
        // The screen name is passed as the assertion message so that a failure names the link that
        // broke.
        for ((link, screen) in listOf(R.id.notification to "MainNotificationActivity_", R.id.message to "MyChatActivity_",
                R.id.contact_us to "ContactMeActivity_", R.id.edit_profile to "EditProfileActivity_", R.id.voucher to "MainMyVoucherActivity_",
                R.id.klikwallet to "NewKlikWalletActivity_", R.id.referral to "ReferralActivity_", R.id.my_address to "AddressListActivity_")) {
            view.findViewById<View>(link).performClick()
            assertTrue(screen, nextStarted()!!.component!!.className.endsWith(screen))
        }
        view.findViewById<View>(R.id.term_refund).performClick()
        // The refund terms open a screen that is given a "url" extra, and only that URL's path
        // ending is checked.
        assertTrue(nextStarted()!!.getStringExtra("url")!!.endsWith("page/refund"))

        // Avatar: the permissions are asked, the picker takes a photo, the server gets it.
        val before = call("GET", "profile")["data"].asJsonObject["avatar"].asString
        // The three permissions are granted up front so that the permission check started by the
        // avatar tap succeeds without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        view.findViewById<View>(R.id.img_profile).performClick()
        // The tap starts DexterActivity instead of opening the picker. Building and setting up
        // that activity from the started intent lets Dexter finish its check, and idle() then runs
        // the callback that shows the picker.
        Robolectric.buildActivity(DexterActivity::class.java, nextStarted()).setup()
        idle()
        // The picker is a child of one of the main screen's fragments, so the children of every
        // top-level fragment are searched by its tag.
        val picker = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.first { it.tag == "PickImageDialog" }
        click(picker.requireView(), "Kamera")
        // The camera is started for a result from the main activity, so it is read from main's
        // shadow, where the result can also be delivered.
        val capture = shadowOf(main).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // An ACTION_IMAGE_CAPTURE without EXTRA_OUTPUT returns a small bitmap in the "data" extra,
        // and a 40×30 bitmap plays that role here.
        val photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, Intent().putExtra("data", photo))
        // The avatar was captured before the tap, so the wait only ends once the server reports a
        // different avatar, which shows the upload reached it.
        StandInServer.await { call("GET", "profile")["data"].asJsonObject["avatar"].asString != before }

        // Logout: back to the start screen, signed out.
        view.findViewById<View>(R.id.logout).performClick()
        StandInServer.await { !UserUtil.getInstance(app).isLoggedIn }
        val restart = nextStarted()!!
        assertTrue(restart.component!!.className.endsWith("MainActivity_"))
        // The flag is tested with a bit mask because the restart intent may carry other flags too,
        // and only FLAG_ACTIVITY_CLEAR_TASK is required.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun oldTabShowsProfileWithoutVouchersAndOpensItsScreens() {
        newUser("Budi Lama")
        // The older fragment is placed in a host activity, and index 0 is taken to be that
        // fragment.
        val host = host(AccountFragment_.builder().build())
        val view = host.supportFragmentManager.fragments[0].requireView()
        StandInServer.await { texts(view).contains("Budi Lama") }
        // This user has no order, so the balance reads "Rp 0" and the order count reads "0 Order".
        assertTrue(texts(view).contains("Rp 0"))
        assertTrue(texts(view).contains("0 Order"))
        // No voucher yet: the error view stands in for the list.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.error_merchandise).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.voucher_list).visibility)
        view.findViewById<View>(R.id.layout_klik_wallet).performClick()
        assertTrue(nextStarted()!!.component!!.className.endsWith("KlikWalletActivity_"))
        view.findViewById<View>(R.id.layout_klik_poin).performClick()
        // The points screen gets the balance as a "poin" string extra, which starts with "0" for a
        // new user.
        assertTrue(nextStarted()!!.getStringExtra("poin")!!.startsWith("0"))
        view.findViewById<View>(R.id.settings).performClick()
        assertTrue(nextStarted()!!.component!!.className.endsWith("SettingActivity_"))
    }

    @Test
    fun guestTabShowsVersionAndOpensLoginContactAndTerms() {
        val user = UserUtil.getInstance(app)
        user.signOut()
        // A guest Auth from auth/guest is stored through login, yet the assertion pins that
        // isLoggedIn stays false, which is the state the guest tab is checked in.
        user.login(Gson().fromJson(call("POST", "auth/guest")["data"], Auth::class.java))
        assertFalse(user.isLoggedIn)
        val main = start<MainParentActivity_>(MainParentActivity_.intent(app).get())
        val view = tab(main, R.id.action_account)
        assertTrue(texts(view).any { it.startsWith("Versi ") })
        // Both login and register lead to DirectLoginActivity_.
        for ((link, screen) in listOf(R.id.login to "DirectLoginActivity_", R.id.register to "DirectLoginActivity_",
                R.id.layout_contact_us to "ContactMeActivity_", R.id.layout_conditions to "TermConditionActivity_")) {
            view.findViewById<View>(link).performClick()
            assertTrue(screen, nextStarted()!!.component!!.className.endsWith(screen))
        }
        view.findViewById<View>(R.id.layout_rating).performClick()
        assertTrue(nextStarted()!!.data.toString().startsWith("market://details?id="))
        // The guest's order tab sends them home.
        val orders = tab(main, R.id.action_order)
        orders.findViewById<View>(R.id.moveToHome).performClick()
        idle()
        assertEquals(0, main.viewPager.currentItem)
    }
}
