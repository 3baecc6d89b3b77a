/*
 * Shows the phone number and one-time code carried by the reset response passed in as an extra,
 * and lets the user type the code into a pin field. On submit, a complete four-digit entry is
 * compared with that code; a match opens the new-password screen with the response's user id and
 * closes this screen. afterView must run before checkPin, because it fills the otp field.
 */
package com.ixdalix.android.domain.forgotpassword.verification

import com.chaos.view.PinView
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.forgotpassword.newpass.ResetPasswordActivity_
import com.ixdalix.android.service.rest.response.account.ResetPasswordResponse
import com.ixdalix.android.util.KeyboardUtil
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_kode_verifikasi)
open class ForgetVerificationActivity : BaseActivity() {
    @Extra
    lateinit var data: ResetPasswordResponse
    private lateinit var otp: String

    @ViewById
    lateinit var pin: PinView
    @ViewById
    lateinit var phoneNumber: FontTextView

    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()

        setPageTitle(
            getString(R.string.label_verification)
        )

        phoneNumber.text = data.phone_no
        // Keeps the expected code locally, so checking it needs no network call.
        otp = data.otp
    }

    @Click(R.id.btn_submit)
    open fun checkPin() {
        // Entries shorter than four digits are not checked; focus returns to the pin field so the
        // user can keep typing.
        if (pin.length() == 4) {
            KeyboardUtil.hideKeyboard(this, pin)
            val pinCode = pin.text.toString()
            // A wrong code does nothing visible; the screen stays open and the entry is kept.
            if (pinCode == otp) {
                ResetPasswordActivity_
                    .intent(this)
                    .id(data.user_id)
                    .start()
                finish()
            }
        } else {
            pin.requestFocus()
        }
    }


}
