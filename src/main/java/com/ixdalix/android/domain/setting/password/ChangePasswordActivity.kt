/*
 * Collects the old, new and confirmed passwords from three text layouts and checks them on the
 * device. Only if every check passes does it hand the old and new values to a presenter, which
 * sends them to the server. afterView builds that presenter with this activity as its view and as
 * the interactor's context. save therefore must not run before afterView.
 */
package com.ixdalix.android.domain.setting.password

import android.view.View
import com.google.android.material.textfield.TextInputLayout
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity

open class ChangePasswordActivity : BaseActivity(), ChangePasswordContract.View {


    lateinit var oldPassword : TextInputLayout
    lateinit var newPassword : TextInputLayout
    lateinit var confirmPassword : TextInputLayout

    /**
     * Created in afterView; calling save earlier throws because this lateinit field is still
     * unset.
     */
    private lateinit var presenter: ChangePasswordPresenter

    override fun afterView() {

        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.label_change_password))

        presenter = ChangePasswordPresenter(this, ChangePasswordInteractor(this))

    }

    /**
     * Stops at the first failing check, because each later check requires cancel to be false. For
     * example, an empty old password plus a mismatched confirmation shows only the old-password
     * error and focuses that field.
     */
    fun save(){

        val oldPass = oldPassword.editText?.text.toString()
        val newPass = newPassword.editText?.text.toString()
        val newPassConf = confirmPassword.editText?.text.toString()

        var cancel = false
        var focusView: View? = null

        // Clears errors left from the previous attempt, so only the current failure is shown.
        oldPassword.error = null
        newPassword.error = null
        confirmPassword.error = null

        if(oldPass.isEmpty()){
            focusView = oldPassword
            cancel = true
            oldPassword.error = getString(R.string.error_field_required)
        }

        if(newPass.isEmpty() && !cancel){
            focusView = newPassword
            cancel = true
            newPassword.error = getString(R.string.error_field_required)
        }

        if(newPassConf.isEmpty() && !cancel){
            focusView = confirmPassword
            cancel = true
            confirmPassword.error = getString(R.string.error_field_required)
        }

        // Reached only when all three fields are filled, so a mismatch error never hides a
        // missing-field error.
        if(newPassConf != newPass && !cancel){
            focusView = confirmPassword
            cancel = true
            confirmPassword.error = getString(R.string.error_password_not_match)
        }

        if(cancel){
            focusView?.requestFocus()
        }else{
            presenter.savePassword(oldPass, newPass)
        }

    }

}
