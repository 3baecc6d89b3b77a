package com.ixdalix.android.domain.setting

import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import com.ixdalix.android.R
import com.ixdalix.android.domain.initial.MainActivity_
import com.ixdalix.android.domain.login.SignIn.app
import com.ixdalix.android.domain.login.SignIn.await
import com.ixdalix.android.domain.login.SignIn.awaitDialog
import com.ixdalix.android.domain.login.SignIn.call
import com.ixdalix.android.domain.login.SignIn.click
import com.ixdalix.android.domain.login.SignIn.error
import com.ixdalix.android.domain.login.SignIn.idle
import com.ixdalix.android.domain.login.SignIn.newPhone
import com.ixdalix.android.domain.login.SignIn.next
import com.ixdalix.android.domain.login.SignIn.pinUser
import com.ixdalix.android.domain.login.SignIn.start
import com.ixdalix.android.domain.login.SignIn.type
import com.ixdalix.android.domain.order.address.AddressListActivity_
import com.ixdalix.android.domain.setting.password.ChangePasswordActivity
import com.ixdalix.android.domain.setting.password.ChangePasswordActivity_
import com.ixdalix.android.domain.setting.profile.EditProfileActivity
import com.ixdalix.android.domain.setting.profile.EditProfileActivity_
import com.ixdalix.android.domain.setting.tnc.TermConditionActivity
import com.ixdalix.android.domain.setting.tnc.TermConditionActivity_
import com.ixdalix.android.testing.StandInServer
import com.ixdalix.android.util.UserUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Settings (old and new), edit profile, change password, terms page and logout. */
@RunWith(RobolectricTestRunner::class)
class SettingTest {
    /**
     * A getter, so each read calls UserUtil.getInstance again; the logout check reads it after the
     * sign-out.
     */
    private val user get() = UserUtil.getInstance(app)
    private lateinit var phone: String

    /**
     * StandInServer.start starts the server only once per JVM and otherwise just answers its URL.
     * Every test shares the server's state, so each test signs in with a number from newPhone,
     * named Eko Tes, which the profile test expects to find.
     */
    @Before
    fun loggedIn() {
        StandInServer.start()
        phone = newPhone()
        pinUser(phone, name = "Eko Tes")
    }

    /**
     * Taps the control, checks that the intent next() answers names the target class, and hands
     * that intent back so the caller can start the screen it opens. A null component fails on the
     * !! rather than on the assertion.
     */
    private fun opens(screen: android.app.Activity, id: Int, target: Class<*>): Intent {
        click(screen, id)
        return next().also { assertEquals(target.name, it.component!!.className) }
    }

    @Test
    fun editProfileWithGenderAndBirthdate() {
        val setting = start<SettingActivity>(SettingActivity_.intent(app).get())
        val edit = start<EditProfileActivity>(opens(setting, R.id.to_edit, EditProfileActivity_::class.java))
        // The profile arrives asynchronously, so the test waits for the name given in loggedIn
        // before reading the phone field.
        await { edit.usernameField.editText!!.text.toString() == "Eko Tes" }
        assertEquals(phone, edit.phoneField.editText!!.text.toString())
        // The gender list must hold exactly these two options, in this order.
        assertEquals(listOf("Laki-laki", "Perempuan"), (0 until edit.genderField.adapter.count).map { edit.genderField.adapter.getItem(it) })

        // With filter false, the dropdown takes the text without filtering its list.
        edit.genderField.setText("Perempuan", false)
        click(edit, R.id.birthdate)
        // single() fails unless the birthdate tap opened exactly one dialog fragment.
        val picker = edit.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        // Confirming accepts the picker's preset date, so the server check below tests only the
        // yyyy-MM-dd form, not a particular day.
        picker.requireDialog().findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        // Lets the picker's result be handled before the next input.
        idle()
        type(edit, R.id.usernameField, "Eko Baru")
        click(edit, R.id.save)
        awaitDialog("Profil berhasil diperbarui").dismiss()

        // The profile is read back from the server, so the save is shown to have been sent, not
        // just displayed.
        val profile = call("GET", "profile")["data"].asJsonObject
        assertEquals("Eko Baru", profile["fullname"].asString)
        assertEquals("Perempuan", profile["gender"].asString)
        assertTrue(profile["birthdate"].asString.matches(Regex("\\d{4}-\\d{2}-\\d{2}")))

        // A form with no name and a bad email is not sent.
        type(edit, R.id.usernameField, "")
        type(edit, R.id.emailField, "eko@")
        click(edit, R.id.save)
        // Both errors appear after one tap, so every field is validated, not only the first
        // invalid one.
        assertEquals("Kolom ini wajib diisi", error(edit, R.id.usernameField))
        assertEquals("Format email tidak valid", error(edit, R.id.emailField))
    }

    @Test
    fun changePasswordAndItsRefusals() {
        // Gives the account the password lama123 through the API first, so the wrong (keliru) and
        // right old passwords below are known.
        call("POST", "profile/update/password", mapOf("old_pass" to "", "password" to "lama123"))
        val setting = start<SettingActivity>(SettingActivity_.intent(app).get())
        val change = start<ChangePasswordActivity>(opens(setting, R.id.to_change_pass, ChangePasswordActivity_::class.java))
        click(change, R.id.save)
        assertEquals("Kolom ini wajib diisi", error(change, R.id.oldPassword))
        type(change, R.id.oldPassword, "keliru")
        type(change, R.id.newPassword, "baru123")
        type(change, R.id.confirmPassword, "baru12")
        click(change, R.id.save)
        // The mismatch of baru12 and baru123 is a field error; the refusal of the wrong old
        // password only shows once the two match.
        assertEquals("Kata sandi tidak sama", error(change, R.id.confirmPassword))
        type(change, R.id.confirmPassword, "baru123")
        click(change, R.id.save)
        awaitDialog("Kata sandi lama salah").dismiss()
        type(change, R.id.oldPassword, "lama123")
        click(change, R.id.save)
        awaitDialog("Kata sandi berhasil diubah").dismiss()
        call("POST", "auth/login", mapOf("identity" to phone, "password" to "baru123"))
    }

    @Test
    fun termsPageLinksAndLogout() {
        val tncUrl = StandInServer.start() + "page/tnc"
        val tnc = start<TermConditionActivity>(TermConditionActivity_.intent(app).viewTitle("Syarat Layanan").url(tncUrl).get())
        assertEquals("Syarat Layanan", tnc.supportActionBar!!.title)
        // The web view must have loaded exactly the URL passed in the intent.
        assertEquals(tncUrl, shadowOf(tnc.findViewById<WebView>(R.id.tnc)).lastLoadedUrl)

        val setting = start<SettingActivity>(SettingActivity_.intent(app).get())
        // Here R.id.tnc is a settings control; in TermConditionActivity the same id is its web
        // view.
        opens(setting, R.id.tnc, TermConditionActivity_::class.java)
        opens(setting, R.id.address, AddressListActivity_::class.java)
        // Both settings screens must lead to the same address screen, and the old one stays in use
        // for the logout below.
        val newSetting = start<NewSettingActivity>(NewSettingActivity_.intent(app).get())
        opens(newSetting, R.id.edit_profile, EditProfileActivity_::class.java)
        opens(newSetting, R.id.address, AddressListActivity_::class.java)

        click(setting, R.id.logout)
        val start = next()
        assertEquals(MainActivity_::class.java.name, start.component!!.className)
        // Equality demands exactly NEW_TASK and CLEAR_TASK and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, start.flags)
        assertFalse(user.isTokenAvailable())
    }
}
