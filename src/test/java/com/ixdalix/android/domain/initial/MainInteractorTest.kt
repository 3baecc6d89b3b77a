/*
 * Runs MainInteractor.init four times against StandInServer, each with a different stored session
 * state, with the direct-login interactors in between. Sync records the SynchronizedListener
 * callbacks. Answer and answer() turn an asynchronous RequestCallback into a value by polling
 * until success or error arrives. All steps share one UserUtil, so their order matters: signed out
 * (guest), a stored guest token with last_sync cleared, phone login and activation with last_sync
 * cleared, then a repeat without clearing last_sync.
 */
package com.ixdalix.android.domain.initial

import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.domain.directlogin.DirectLoginInteractor
import com.ixdalix.android.domain.directlogin.activate.ActivatedInteractor
import com.ixdalix.android.domain.directlogin.verification.VerifyLoginInteractor
import com.ixdalix.android.service.rest.form.direct.ActivateForm
import com.ixdalix.android.service.rest.form.direct.VerifyDirectForm
import com.ixdalix.android.service.rest.response.Auth
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.service.rest.response.direct.DirectResponse
import com.ixdalix.android.testing.StandInServer
import com.ixdalix.android.util.UserUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start's session job against the stand-in server: guest login, profile, then a phone login. */
@RunWith(RobolectricTestRunner::class)
class MainInteractorTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Both the sync error and the no-network error write to result, so only the value "synced"
     * means success. account arrives through a separate callback, so the test waits for both
     * fields.
     */
    private class Sync : SynchronizedListener {
        var result: String? = null
        var account: AccountResponse? = null
        override fun onSyncSuccess() { result = "synced" }
        override fun onSyncError(error: String) { result = error }
        override fun NoNetworkError(error: String) { result = error }
        override fun accountLoaded(account: AccountResponse) { this.account = account }
    }

    /**
     * onError keeps only the message; the error code is dropped.
     */
    private class Answer : RequestCallback {
        var resp: BaseResponse<*>? = null
        var error: String? = null
        override fun onSuccess(resp: BaseResponse<*>) { this.resp = resp }
        override fun onError(msg: String, code: Int) { error = msg }
    }

    /**
     * call starts the request, the poll waits until either field is set, and read pulls out the
     * value. A read that uses resp!! fails if an error came back instead.
     */
    private fun <T> answer(call: (Answer) -> Unit, read: (Answer) -> T): T {
        val a = Answer()
        call(a)
        StandInServer.await { a.resp != null || a.error != null }
        return read(a)
    }

    @Before
    fun server() {
        StandInServer.start()
    }

    @Test
    fun guestLoginThenProfileThenPhoneLogin() {
        val user = UserUtil.getInstance(app)
        // Signing out clears the session, so the first init finds no token and takes the guest
        // path.
        user.signOut()

        // No token: a guest login, then the AC and car lists are synced.
        val first = Sync()
        MainInteractor(app).init(first)
        StandInServer.await { first.result != null }
        assertEquals("synced", first.result)
        assertEquals("guest", user.getStringProperty("login_id"))
        assertTrue(user.isTokenAvailable())

        // A stored token, on a day not yet synced: the profile of that session.
        user.setStringProperty("last_sync", "")
        val second = Sync()
        MainInteractor(app).init(second)
        // The profile and the sync result come through separate callbacks, so both are awaited.
        StandInServer.await { second.account != null && second.result != null }
        // "Tamu" is the full name the server gives the guest profile.
        assertEquals("Tamu", second.account!!.fullname)

        // Phone login: the server sends an OTP; a wrong one is refused, the right one asks for activation.
        val phone = "0812" + (10000000 + System.nanoTime() % 89999999)
        val direct = answer({ DirectLoginInteractor(app).requestLogin(phone, "sms", it) }) { it.resp!!.data as DirectResponse }
        // A new number has no PIN, so the login continues with an OTP.
        assertFalse(direct.with_pin)
        val verify = VerifyLoginInteractor(app)
        val wrong = answer({ verify.checkOtp(VerifyDirectForm(direct.user_id, "0000x"), it) }) { it.resp!! }
        assertFalse(wrong.isSuccess())
        assertNull(wrong.data)
        assertEquals("Kode verifikasi salah", wrong.message)
        // StandInServer.otp(phone) returns the code the server issued. With the right code,
        // isSuccess() is still false, yet the data is an Auth with the user's id, meaning
        // activation is still required.
        val right = answer({ verify.checkOtp(VerifyDirectForm(direct.user_id, StandInServer.otp(phone)), it) }) { it.resp!! }
        assertFalse(right.isSuccess())
        assertEquals(direct.user_id.toString(), (right.data as Auth).id)

        // Activation logs in; the next start loads that account's profile.
        val auth = answer({ ActivatedInteractor(app).save(ActivateForm(direct.user_id, "Ani Tes"), it) }) { it.resp!!.data as Auth }
        user.login(auth)
        // last_sync is cleared again so this init loads the new account's profile.
        user.setStringProperty("last_sync", "")
        val third = Sync()
        MainInteractor(app).init(third)
        StandInServer.await { third.account != null && third.result != null }
        assertEquals("synced", third.result)
        assertEquals("Ani Tes", third.account!!.fullname)
        assertEquals(phone, third.account!!.hp)
        // The chat id is "cust_" followed by the user id; for example, id 17 gives "cust_17".
        assertEquals("cust_" + direct.user_id, third.account!!.message_user_id)

        // Synced today already: the profile still reaches the view.
        val fourth = Sync()
        // last_sync is not cleared here, so this is the already-synced path.
        MainInteractor(app).init(fourth)
        StandInServer.await { fourth.account != null && fourth.result != null }
        assertEquals("Ani Tes", fourth.account!!.fullname)
    }
}
