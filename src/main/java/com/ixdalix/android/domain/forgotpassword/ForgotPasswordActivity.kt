/*
 * Collects the account identity the user typed, rejects it when it is empty, and otherwise hands
 * it to the presenter. The presenter shows a loading dialog and asks the interactor to request a
 * reset token. On success it calls loadSuccess with the ResetPasswordResponse, and this screen
 * then opens the verification screen carrying that response. The presenter is only built in
 * afterView, so sendRequest depends on afterView having run first.
 */
package com.ixdalix.android.domain.forgotpassword

import android.view.View
import com.google.android.material.textfield.TextInputLayout
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.domain.forgotpassword.verification.ForgetVerificationActivity_
import com.ixdalix.android.service.rest.response.account.ResetPasswordResponse
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_forgot_password)
open class ForgotPasswordActivity : BaseActivity(), ForgotPasswordContract.View {

    @ViewById(R.id.identity)
    lateinit var identityField:TextInputLayout

    private lateinit var presenter: ForgotPasswordPresenter

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.label_forgot_password))
        presenter = ForgotPasswordPresenter(this, ForgotPasswordInteractor(this))
    }

    @Click(R.id.request_token_btn)
    fun sendRequest() {
        var focus: View? = null
        var cancel = false
        val identity = identityField.editText?.text.toString()

        // The earlier error is cleared first, so a corrected entry no longer shows it.
        identityField.error = null

        //check empty
        if (identity.isEmpty()) {
            cancel = true
            focus = identityField
            identityField.error = getString(R.string.error_field_required)
        }

        if (cancel) {
            focus?.requestFocus()
        } else {
            presenter.requestToken(identity)
        }
    }

    override fun loadSuccess(resp: ResetPasswordResponse) {
        ForgetVerificationActivity_.intent(this)
                .data(resp)
                .start()
    }
}
