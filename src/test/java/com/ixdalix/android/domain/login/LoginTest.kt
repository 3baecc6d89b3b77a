/*
 * Runs the sign-in screens end to end through the SignIn helpers: password login, social login,
 * registration with its OTP, and the forgot-password chain. signedOut starts StandInServer and
 * then signs the stored user out before every test. register is shared by two tests: it fills the
 * form, provokes the password-mismatch error, passes the OTP and returns the Intent started
 * afterwards. login and assertMainShell work as a pair: the first types and submits, the second
 * waits for the next started screen and expects the main shell with a logged-in user.
 */
package com.ixdalix.android.domain.login

import android.content.Intent
import android.view.View
import com.ixdalix.android.R
import com.ixdalix.android.domain.forgotpassword.ForgotPasswordActivity
import com.ixdalix.android.domain.forgotpassword.ForgotPasswordActivity_
import com.ixdalix.android.domain.forgotpassword.newpass.ResetPasswordActivity
import com.ixdalix.android.domain.forgotpassword.newpass.ResetPasswordActivity_
import com.ixdalix.android.domain.forgotpassword.verification.ForgetVerificationActivity
import com.ixdalix.android.domain.forgotpassword.verification.ForgetVerificationActivity_
import com.ixdalix.android.domain.login.SignIn.app
import com.ixdalix.android.domain.login.SignIn.awaitDialog
import com.ixdalix.android.domain.login.SignIn.await
import com.ixdalix.android.domain.login.SignIn.click
import com.ixdalix.android.domain.login.SignIn.error
import com.ixdalix.android.domain.login.SignIn.newPhone
import com.ixdalix.android.domain.login.SignIn.next
import com.ixdalix.android.domain.login.SignIn.start
import com.ixdalix.android.domain.login.SignIn.type
import com.ixdalix.android.domain.main.MainParentActivity_
import com.ixdalix.android.domain.register.RegisterActivity
import com.ixdalix.android.domain.register.RegisterActivity_
import com.ixdalix.android.domain.register.model.RegisterExtra
import com.ixdalix.android.domain.register.verification.VerificationActivity
import com.ixdalix.android.domain.register.verification.VerificationActivity_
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

/** Password login (and the social answer), register with its OTP, and forgot password. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * A getter, so every use asks UserUtil.getInstance for the current application rather than
     * keeping one instance.
     */
    private val user get() = UserUtil.getInstance(app)

    @Before
    fun signedOut() {
        StandInServer.start()
        // Runs after the server is up, so each test begins signed out. The isLoggedIn checks later
        // in each test depend on that starting point.
        user.signOut()
    }

    private fun login(identity: String, password: String): LoginActivity {
        val screen = start<LoginActivity>(LoginActivity_.intent(app).get())
        type(screen, R.id.usernameField, identity)
        type(screen, R.id.passwordField, password)
        click(screen, R.id.button_login)
        return screen
    }

    private fun assertMainShell() {
        // next() waits until the app starts some screen, so this also waits for the server's
        // answer to the login before checking the session.
        val main = next()
        assertEquals(MainParentActivity_::class.java.name, main.component!!.className)
        assertTrue(user.isLoggedIn)
    }

    /** What a Google or Facebook sign-in hands to the login: the social id, type, email and name. */
    private fun social(screen: LoginActivity, id: String, type: String) {
        // The presenter is a private field, read by reflection with access forced, so renaming the
        // field makes this throw NoSuchFieldException. Calling socialLogin directly skips the
        // Google and Facebook sign-in flows.
        val presenter = LoginActivity::class.java.getDeclaredField("presenter").apply { isAccessible = true }.get(screen) as LoginPresenter
        presenter.socialLogin(id, type, "sosial@contoh.id", "Dewi Sosial")
    }

    /** Register from a Google sign-in's data (menu submit), confirm the OTP: answers the login screen's Intent. */
    private fun register(phone: String, googleId: String): Intent {
        // The email is built from the Google id, which holds nanoTime, so every run registers a
        // different email as well as a different phone.
        val extra = RegisterExtra(googleId, "google", "Dewi Sosial", "dewi$googleId@contoh.id")
        val form = start<RegisterActivity>(RegisterActivity_.intent(app).register(extra).get())
        // The form must prefill the name field from the extra it was started with.
        assertEquals("Dewi Sosial", form.nameField.editText!!.text.toString())
        type(form, R.id.phoneField, phone)
        type(form, R.id.passwordField, "rahasia1")
        // The confirm password deliberately differs, so the first menu submit must stop with the
        // mismatch error before the matching value is typed.
        type(form, R.id.rePassField, "rahasia2")
        assertTrue(shadowOf(form).clickMenuItem(R.id.attemptRegister))
        assertEquals("Kata sandi tidak sama", error(form, R.id.rePassField))
        type(form, R.id.rePassField, "rahasia1")
        assertTrue(shadowOf(form).clickMenuItem(R.id.attemptRegister))

        // Checks that the next started Intent is the verification screen before building that
        // screen from it.
        val otp = start<VerificationActivity>(next().also { assertEquals(VerificationActivity_::class.java.name, it.component!!.className) })
        assertEquals(phone, otp.phoneNumber.text.toString())
        // StandInServer.otp(phone) returns the code issued for this phone, so the right OTP is
        // typed.
        type(otp, R.id.pin, StandInServer.otp(phone))
        click(otp, R.id.sendVerif)
        awaitDialog("Verifikasi Berhasil").dismiss()
        // Idling the main looper after dismissing lets the work queued by the dismiss run before
        // next() reads the started screen.
        SignIn.idle()
        return next()
    }

    @Test
    fun registerThenPasswordAndSocialLogin() {
        val phone = newPhone()
        // nanoTime makes the Google id new on every run, so the server has not seen it before
        // registration.
        val googleId = "g" + System.nanoTime()
        val login = register(phone, googleId)
        assertEquals(LoginActivity_::class.java.name, login.component!!.className)
        // Both flags must be set. For example, flags with only NEW_TASK give a zero result for the
        // CLEAR_TASK test and fail the assert.
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0 && login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)

        val screen = login(phone, "rahasia1")
        assertMainShell()

        // Google sign-in of the same account: the server knows the id, so it logs in.
        user.signOut()
        // The same login screen is reused after signing out. The server knows this Google id from
        // registration, so the result is the main shell.
        social(screen, googleId, "google")
        assertMainShell()
        // An unknown social account goes to registration with what the sign-in gave.
        social(screen, "fb" + System.nanoTime(), "fb")
        // An id the server has never seen must lead to registration, and the "register" extra must
        // carry the name socialLogin was given.
        val reg = next()
        assertEquals(RegisterActivity_::class.java.name, reg.component!!.className)
        assertEquals("Dewi Sosial", (reg.getSerializableExtra("register") as RegisterExtra).name)
    }

    @Test
    fun wrongPasswordEmptyFieldsAndSignInButtons() {
        // newPhone gives a number with no account, so any password fails. The error view shows
        // only after the server answers, hence the await.
        val screen = login(newPhone(), "salah")
        await { screen.errorMessage.visibility == View.VISIBLE }
        assertEquals("Nomor/email atau kata sandi salah", screen.errorMessage.text.toString())
        assertFalse(user.isLoggedIn)

        type(screen, R.id.usernameField, "")
        click(screen, R.id.button_login)
        assertEquals("Kolom ini wajib diisi", error(screen, R.id.usernameField))
        type(screen, R.id.usernameField, "08123")
        type(screen, R.id.passwordField, "")
        click(screen, R.id.button_login)
        // Once the username is filled, its error must be cleared to null while the empty password
        // gets the required-field error.
        assertNull(error(screen, R.id.usernameField))
        assertEquals("Kolom ini wajib diisi", error(screen, R.id.passwordField))

        // The sign-in buttons run up to the served sign-in packages; the phone button opens phone login.
        click(screen, R.id.button_google)
        // The Google button must start something for a result; what it starts is not checked here.
        assertTrue(shadowOf(screen).nextStartedActivityForResult != null)
        click(screen, R.id.loginPhone)
        assertEquals(com.ixdalix.android.domain.directlogin.DirectLoginActivity_::class.java.name, next().component!!.className)
    }

    @Test
    fun forgotPasswordThenLoginWithTheNewOne() {
        val phone = newPhone()
        register(phone, "g" + System.nanoTime())
        val screen = start<LoginActivity>(LoginActivity_.intent(app).get())
        click(screen, R.id.forgotPassword)
        val forgot = start<ForgotPasswordActivity>(next().also { assertEquals(ForgotPasswordActivity_::class.java.name, it.component!!.className) })

        click(forgot, R.id.request_token_btn)
        assertEquals("Kolom ini wajib diisi", error(forgot, R.id.identity))
        // A random number of "0899000" plus nanoTime % 10000. For example, a nanoTime ending in
        // 1234 gives "08990001234", which must be answered with the not-found dialog.
        type(forgot, R.id.identity, "0899000" + System.nanoTime() % 10000)
        click(forgot, R.id.request_token_btn)
        awaitDialog("Akun tidak ditemukan").dismiss()
        type(forgot, R.id.identity, phone)
        click(forgot, R.id.request_token_btn)

        val code = start<ForgetVerificationActivity>(next().also { assertEquals(ForgetVerificationActivity_::class.java.name, it.component!!.className) })
        assertEquals(phone, code.phoneNumber.text.toString())
        val otp = StandInServer.otp(phone)
        // Picks a code that surely differs from the real OTP: "2222" when the OTP is "1111",
        // otherwise "1111".
        type(code, R.id.pin, if (otp == "1111") "2222" else "1111")
        click(code, R.id.btn_submit)
        // A wrong code must start no screen. peek leaves the queue untouched for the later next()
        // calls.
        assertNull(shadowOf(app).peekNextStartedActivity())
        type(code, R.id.pin, otp)
        click(code, R.id.btn_submit)

        val reset = start<ResetPasswordActivity>(next().also { assertEquals(ResetPasswordActivity_::class.java.name, it.component!!.className) })
        type(reset, R.id.new_password, "baru123")
        type(reset, R.id.confirm_new_password, "baru124")
        click(reset, R.id.reset_pass_btn)
        // The same mismatch rule as registration: the confirm field gets the error and no request
        // is made.
        assertEquals("Kata sandi tidak sama", error(reset, R.id.confirm_new_password))
        type(reset, R.id.confirm_new_password, "baru123")
        click(reset, R.id.reset_pass_btn)
        awaitDialog("Reset Password Berhasil").dismiss()
        // Lets the dismiss's follow-up run, so next() finds the login screen that the reset leads
        // back to.
        SignIn.idle()
        assertEquals(LoginActivity_::class.java.name, next().component!!.className)

        // Logging in with the new password must reach the main shell. The old password is not
        // tried.
        login(phone, "baru123")
        assertMainShell()
    }
}
