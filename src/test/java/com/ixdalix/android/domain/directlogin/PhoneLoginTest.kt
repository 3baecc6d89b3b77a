/*
 * Walks the phone login through its activities with the SignIn helpers. A new phone goes from
 * number entry to OTP, then activation, then a new PIN. A phone whose user already has a PIN goes
 * from number entry straight to PIN entry. Each step starts the next activity from the intent the
 * previous screen started, so the screens are only linked through their intents. Every test starts
 * the server and signs out first, and OTPs are always read from StandInServer.otp for the phone
 * rather than written in.
 */
package com.ixdalix.android.domain.directlogin

import android.content.Intent
import android.view.View
import com.ixdalix.android.R
import com.ixdalix.android.domain.directlogin.activate.ActivatedActivity
import com.ixdalix.android.domain.directlogin.activate.ActivatedActivity_
import com.ixdalix.android.domain.directlogin.verification.VerifyLoginActivity
import com.ixdalix.android.domain.directlogin.verification.VerifyLoginActivity_
import com.ixdalix.android.domain.directlogin.verificationpin.VerificationPinActivity
import com.ixdalix.android.domain.directlogin.verificationpin.VerificationPinActivity_
import com.ixdalix.android.domain.login.SignIn.app
import com.ixdalix.android.domain.login.SignIn.await
import com.ixdalix.android.domain.login.SignIn.click
import com.ixdalix.android.domain.login.SignIn.error
import com.ixdalix.android.domain.login.SignIn.newPhone
import com.ixdalix.android.domain.login.SignIn.next
import com.ixdalix.android.domain.login.SignIn.pinUser
import com.ixdalix.android.domain.login.SignIn.start
import com.ixdalix.android.domain.login.SignIn.type
import com.ixdalix.android.domain.main.MainParentActivity_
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
import org.robolectric.Shadows.shadowOf

/** Phone login: code by SMS, OTP, activation, new PIN; then PIN login and forgot PIN. */
@RunWith(RobolectricTestRunner::class)
class PhoneLoginTest {
    /**
     * UserUtil.getInstance is fetched again on each access rather than kept in a field.
     */
    private val user get() = UserUtil.getInstance(app)

    /**
     * Each test begins with the server started and no one signed in.
     */
    @Before
    fun signedOut() {
        StandInServer.start()
        user.signOut()
    }

    /**
     * Enters the number, checks that the button names it, and taps the login button. It returns
     * the started intent, which leads to the OTP screen for a new phone and to the PIN screen for
     * a phone that has a PIN.
     */
    private fun requestCode(phone: String): Intent {
        val screen = start<DirectLoginActivity>(DirectLoginActivity_.intent(app).get())
        type(screen, R.id.textInputLayout, phone)
        assertEquals("Kirim SMS ke $phone", screen.loginButton.text.toString())
        click(screen, R.id.attempt_login)
        return next()
    }

    private fun assertMainShell(intent: Intent) {
        assertEquals(MainParentActivity_::class.java.name, intent.component!!.className)
        // The flags are compared for equality, so the intent must carry exactly NEW_TASK and
        // CLEAR_TASK and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)
        assertTrue(user.isLoggedIn)
    }

    @Test
    fun newPhoneGetsOtpActivationAndPinThenMainShell() {
        val phone = newPhone()
        val otpScreen = requestCode(phone)
        assertEquals(VerifyLoginActivity_::class.java.name, otpScreen.component!!.className)

        val verify = start<VerifyLoginActivity>(otpScreen)
        assertEquals(phone, verify.phoneNumber.text.toString())
        // The resend button stays hidden when the OTP screen first opens.
        assertEquals(View.GONE, verify.resendButton.visibility)
        val otp = StandInServer.otp(phone)
        type(verify, R.id.pin, otp)
        click(verify, R.id.button)
        val activate = next()
        assertEquals(ActivatedActivity_::class.java.name, activate.component!!.className)

        val data = start<ActivatedActivity>(activate)
        type(data, R.id.nameField, "Citra Tes")
        type(data, R.id.emailField, "citra@contoh.id")
        click(data, R.id.btnSubmit)
        val newPin = next()
        assertEquals(VerificationPinActivity_::class.java.name, newPin.component!!.className)
        // The user is already logged in after activation, before any PIN is created.
        assertTrue(user.isLoggedIn)

        val pin = start<VerificationPinActivity>(newPin)
        // In new-PIN mode the screen asks for a new PIN and hides "forgot PIN". In existing-PIN
        // mode it asks for the 6-digit PIN and shows it.
        assertEquals("Buat PIN baru untuk memudahkan login anda berikutnya", pin.pinMessage.text.toString())
        assertEquals(View.GONE, pin.forgetPinCont.visibility)
        type(pin, R.id.pin, "135790")
        click(pin, R.id.sendPin)
        assertMainShell(next())
    }

    @Test
    fun pinLoginAndForgotPin() {
        val phone = newPhone()
        // pinUser gives the phone a user with the PIN "112233", and its returned id must later
        // equal the stored "login_id".
        val id = pinUser(phone, "112233")
        user.signOut()

        val check = requestCode(phone)
        assertEquals(VerificationPinActivity_::class.java.name, check.component!!.className)
        val pin = start<VerificationPinActivity>(check)
        assertEquals("Silahkan masukan PIN 6 digit angka", pin.pinMessage.text.toString())
        assertEquals(View.VISIBLE, pin.forgetPinCont.visibility)
        type(pin, R.id.pin, "112233")
        click(pin, R.id.sendPin)
        assertMainShell(next())
        assertEquals(id.toString(), user.getStringProperty("login_id"))

        // Forgot PIN: a new code, then a new PIN.
        user.signOut()
        // The earlier PIN screen object is tapped again after sign-out, and its "forgot PIN" link
        // still leads to a new OTP.
        click(pin, R.id.forgetPin)
        val otpScreen = next()
        assertEquals(VerifyLoginActivity_::class.java.name, otpScreen.component!!.className)
        val verify = start<VerifyLoginActivity>(otpScreen)
        type(verify, R.id.pin, StandInServer.otp(phone))
        click(verify, R.id.button)
        // After the OTP in the forgot-PIN flow, the next screen is in new-PIN mode, so "forgot
        // PIN" is hidden.
        val newPin = start<VerificationPinActivity>(next())
        assertEquals(View.GONE, newPin.forgetPinCont.visibility)
        type(newPin, R.id.pin, "445566")
        click(newPin, R.id.sendPin)
        assertMainShell(next())
        user.signOut()
        // Logging in again with "445566" shows that the new PIN replaced "112233".
        val again = start<VerificationPinActivity>(requestCode(phone))
        type(again, R.id.pin, "445566")
        click(again, R.id.sendPin)
        assertMainShell(next())
    }

    @Test
    fun emptyFieldsIncompleteAndWrongCodesAreRefused() {
        val screen = start<DirectLoginActivity>(DirectLoginActivity_.intent(app).get())
        // Tapping the other login button with an empty number shows the required-field error.
        click(screen, R.id.attempt_login_wa)
        assertEquals("Kolom ini wajib diisi", error(screen, R.id.textInputLayout))

        val phone = newPhone()
        val verify = start<VerifyLoginActivity>(requestCode(phone))
        val otp = StandInServer.otp(phone)
        // An incomplete code is not sent.
        type(verify, R.id.pin, otp.take(3))
        click(verify, R.id.button)
        // peekNextStartedActivity does not consume the intent, and a null result shows that the
        // 3-digit code started nothing.
        assertNull(shadowOf(app).peekNextStartedActivity())
        // The wrong code always differs from the real one: "2222" if the OTP is "1111", otherwise
        // "1111". Its error arrives asynchronously, so the test waits for it.
        type(verify, R.id.pin, if (otp == "1111") "2222" else "1111")
        click(verify, R.id.button)
        await { verify.pin.error != null }
        assertEquals("Kode verifikasi salah", verify.pin.error.toString())

        type(verify, R.id.pin, otp)
        click(verify, R.id.button)
        val data = start<ActivatedActivity>(next())
        // The name is left empty and the email is malformed, so both fields show errors and no
        // sign-in happens.
        type(data, R.id.emailField, "bukan-email")
        click(data, R.id.btnSubmit)
        assertEquals("Kolom ini wajib diisi", error(data, R.id.nameField))
        assertEquals("Format email tidak valid", error(data, R.id.emailField))
        assertFalse(user.isLoggedIn)

        // The same phone is given the PIN "778899", so entering "000000" must be refused with "PIN
        // salah".
        pinUser(phone, "778899")
        user.signOut()
        val pin = start<VerificationPinActivity>(requestCode(phone))
        type(pin, R.id.pin, "000000")
        click(pin, R.id.sendPin)
        await { pin.pin.error != null }
        assertEquals("PIN salah", pin.pin.error.toString())
        assertFalse(user.isLoggedIn)
    }
}
