/*
 * Registration screen: an optional RegisterExtra prefills name and email and supplies an id for
 * the form. The submit menu item runs attemptRegister, which validates the fields and builds a
 * RegisterForm. The presenter, created in afterView, sends the form and calls registerSuccess,
 * which opens the verification screen with the response.
 */
package com.ixdalix.android.domain.register

import android.view.View
import com.google.android.material.textfield.TextInputLayout
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.domain.register.model.RegisterExtra
import com.ixdalix.android.domain.register.verification.VerificationActivity_
import com.ixdalix.android.service.rest.form.register.RegisterForm
import com.ixdalix.android.service.rest.response.register.RegisterResponse
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.OptionsItem
import org.androidannotations.annotations.OptionsMenu
import org.androidannotations.annotations.UiThread
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_register)
@OptionsMenu(R.menu.menu_submit)
open class RegisterActivity: BaseActivity(), RegisterContract.View {

    @ViewById lateinit var nameField: TextInputLayout
    @ViewById lateinit var emailField: TextInputLayout
    @ViewById lateinit var phoneField: TextInputLayout
    @ViewById lateinit var passwordField: TextInputLayout
    @ViewById lateinit var rePassField: TextInputLayout

    @JvmField @Extra var register: RegisterExtra? = null

    /**
     * Assigned in afterView, so attemptRegister must not run before the views are bound.
     */
    private lateinit var presenter: RegisterPresenter

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.label_register))

        presenter = RegisterPresenter(this, RegisterInteractor(this))

        nameField.editText?.setText(register?.name)
        emailField.editText?.setText(register?.email)
    }

    @OptionsItem
    fun attemptRegister() {
        val name = nameField.editText?.text.toString()
        val phone = phoneField.editText?.text.toString()
        val password = passwordField.editText?.text.toString()
        val rePass = rePassField.editText?.text.toString()

        // Errors from the previous attempt are cleared first; emailField is never given an error,
        // so it is not cleared.
        nameField.error = null
        phoneField.error = null
        passwordField.error = null
        rePassField.error = null

        var cancel = false
        var focusView: View? = null

        // Because the later required-field checks also need !cancel, only the first empty field is
        // flagged; with name and password both empty, only nameField gets an error.
        if (name.isEmpty()) {
            nameField.error = getString(R.string.error_field_required)
            cancel = true
            focusView = nameField
        }

        if (phone.isEmpty() && !cancel) {
            phoneField.error = getString(R.string.error_field_required)
            cancel = true
            focusView = phoneField
        }

        if (password.isEmpty() && !cancel) {
            passwordField.error = getString(R.string.error_field_required)
            cancel = true
            focusView = passwordField
        }

        if (rePass.isEmpty() && !cancel) {
            rePassField.error = getString(R.string.error_field_required)
            cancel = true
            focusView = rePassField
        }

        // This check ignores cancel, so it can add a second error and move focus: with name empty,
        // password "abc" and rePass "", both nameField and rePassField show errors and focus lands
        // on rePassField.
        if (rePass != password) {
            rePassField.error = getString(R.string.error_password_not_match)
            cancel = true
            focusView = rePassField
        }

        if (cancel) focusView?.requestFocus()
        else {
            val form = RegisterForm(phone, name, password)
            // Any other type, or a null extra, leaves both ids unset.
            when {
                register?.type == "fb" -> form.fb_id = register?.id
                register?.type == "google" -> form.google_id = register?.id
            }
            // Email is optional and unvalidated; it is set only when the field is non-empty.
            if (emailField.editText?.text.toString().isNotEmpty())
                form.email = emailField.editText?.text.toString()

            presenter.register(form)
        }
    }

    @UiThread
    override fun registerSuccess(response: RegisterResponse) {
        VerificationActivity_.intent(this)
                .data(response)
                .start()
    }
}
