/*
 * Lets the user choose a new password for the account named by the id extra. Both fields are
 * checked, then the presenter sends the id and the password through the interactor. When the
 * request succeeds, loadSuccess shows a success dialog. Once that dialog is dismissed, the login
 * screen starts with flags that clear the task, so back navigation cannot return to the reset
 * flow. The presenter is created in afterView, which must run before save.
 */
package com.ixdalix.android.domain.forgotpassword.newpass

import android.content.Intent
import android.view.View
import com.google.android.material.textfield.TextInputLayout
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.DialogDismissListener
import com.ixdalix.android.domain.login.LoginActivity_
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_reset_password)
open class ResetPasswordActivity : BaseActivity(), ResetPasswordContract.View {
    @ViewById(R.id.new_password)
    lateinit var newPassword: TextInputLayout

    @ViewById(R.id.confirm_new_password)
    lateinit var confirmPassword: TextInputLayout

    /**
     * Read from the intent extra under the "IXDALIX" key, then sent with the new password.
     */
    @Extra("IXDALIX")
    lateinit var id: String

    private lateinit var presenter: ResetPasswordPresenter

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.title_reset_password))
        presenter = ResetPasswordPresenter(this, ResetPasswordInteractor(this))
    }

    @Click(R.id.reset_pass_btn)
    fun save() {
        val pass = newPassword.editText?.text.toString()
        val confirmPass = confirmPassword.editText?.text.toString()
        var focus: View? = null
        var cancel = false

        // Errors left from an earlier attempt are cleared, so only the result of this attempt is
        // shown.
        newPassword.error = null
        confirmPassword.error = null

        //validate new password not empty
        if (pass.isEmpty()) {
            cancel = true
            focus = newPassword
            newPassword.error = getString(R.string.error_field_required)
        }

        //validate confirm password not empty
        if (confirmPass.isEmpty() && !cancel) {
            cancel = true
            focus = confirmPassword
            confirmPassword.error = getString(R.string.error_field_required)
        }

        //validate confirm vs new password
        if (confirmPass != pass && !cancel) {
            cancel = true
            focus = confirmPassword
            confirmPassword.error = getString(R.string.error_password_not_match)
        }

        if (cancel) {
            focus?.requestFocus()
        } else {
            presenter.savePassword(id, pass)
        }
    }

    override fun loadSuccess() {
        showCustomSuccess("Reset Password Berhasil", object : DialogDismissListener {
            override fun onDismiss() {
                LoginActivity_.intent(this@ResetPasswordActivity)
                        .flags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .start()
            }
        })
    }
}
