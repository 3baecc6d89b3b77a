/*
 * Screen where the user enters a phone number and asks to log in by "sms" or "whatsapp". Once the
 * views are bound, afterView styles the texts, keeps the login button label in step with the typed
 * number and builds the presenter. The click handlers check that the field is filled, then pass
 * the number and channel name to the presenter. The presenter answers through requestSuccess or
 * requestFailed. On success, the response's with_pin flag picks the next screen.
 */
package com.ixdalix.android.domain.directlogin

import android.graphics.Paint
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.calvetro.spanez.SpanEZ
import com.calvetro.spanez.locators.Word
import com.google.android.material.textfield.TextInputLayout
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.directlogin.verification.VerifyLoginActivity_
import com.ixdalix.android.domain.directlogin.verificationpin.VerificationPinActivity_
import com.ixdalix.android.service.rest.response.direct.DirectResponse
import com.ixdalix.android.util.KeyboardUtil

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_direct_login)
open class DirectLoginActivity : BaseActivity(), DirectLoginContract.View {
    private lateinit var presenter: DirectLoginPresenter

    @ViewById(R.id.textInputLayout)
    lateinit var phoneField: TextInputLayout

    @ViewById(R.id.sendTitle)
    lateinit var sendTitle: FontTextView

    @ViewById(R.id.login_button)
    lateinit var loginButton: FontTextView

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasBackButton()
        setPageTitle(getString(R.string.label_login))

        // Keeps the current sendTitle text and bolds the first occurrence of the label_otp_code
        // string inside it.
        SpanEZ
                .from(sendTitle)
                .withCurrentContent()
                .style(Word.findFirst(getString(R.string.label_otp_code)), Typeface.BOLD)
                .apply()

        underline(loginButton)

        // After each edit, rewrites loginButton as the send label plus the typed number and colors
        // the first match of that number. For example, typing 0812 gives "<label> 0812" with 0812
        // in colorPrimaryDark.
        phoneField.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val string = StringBuilder("${getString(R.string.label_send_sms_to)}" + " $s").toString()
                SpanEZ.from(loginButton)
                        .withContent(string)
                        .foregroundColor(Word
                                .findFirst(s.toString()), R.color.colorPrimaryDark)
                        .apply()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        presenter = DirectLoginPresenter(this, DirectLoginInteractor(this))
    }

    override fun onResume() {
        super.onResume()
        trackScreen("Enter Phone Number", "Login")
    }

    private fun underline(it: TextView)
    {
        it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    /**
     * Takes the same path as attemptLogin, but is not bound to a click, so it must be called from
     * code.
     */
    fun mainLogin() {
        if (isValid()) {
            presenter.requestLogin(phoneField.editText?.text.toString(), "sms")
        }
    }

    @Click(R.id.attempt_login)
    fun attemptLogin() {
        if (isValid()) {
            presenter.requestLogin(phoneField.editText?.text.toString(), "sms")
        }
    }

    /**
     * Same check as attemptLogin, but hides the keyboard, using the container layout, before
     * sending with the "whatsapp" channel.
     */
    @Click(R.id.attempt_login_wa)
    fun attemptLoginWA() {
        if (isValid()) {
            KeyboardUtil.hideKeyboard(this, findViewById<LinearLayout>(R.id.container))
            presenter.requestLogin(phoneField.editText?.text.toString(), "whatsapp")
        }
    }

    /**
     * Returns false only when the field is empty, showing a required error and moving focus to the
     * field. It clears any earlier error first, so a corrected value no longer shows the old
     * message.
     */
    private fun isValid(): Boolean {
        val phone = phoneField.editText?.text.toString()
        var cancel = false
        var focusView: View? = null

        //reset errors
        phoneField.error = null

        if (phone.isEmpty()) {
            phoneField.error = getString(R.string.error_field_required)
            focusView = phoneField
            cancel = true
        }

        if (cancel) {
            // focusView is always set whenever cancel is true, so the !! cannot fail here.
            focusView!!.requestFocus()
            return false
        }

        return true
    }

    /**
     * A true with_pin opens VerificationPinActivity_, otherwise VerifyLoginActivity_; either
     * screen gets the whole response.
     */
    override fun requestSuccess(resp: DirectResponse) {
        if (resp.with_pin) {
            VerificationPinActivity_.intent(this)
                    .data(resp)
                    .start()
        } else {
            VerifyLoginActivity_.intent(this)
                    .data(resp)
                    .start()
        }

    }

    /**
     * Shows the error message under the phone field; the next isValid call clears it.
     */
    override fun requestFailed(msg: String) {
        phoneField.error = msg
    }
}
