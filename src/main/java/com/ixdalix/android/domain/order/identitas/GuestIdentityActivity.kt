/*
 * Collects a guest's full name, phone number and optional email, and fills in the fields from
 * identity when one is passed in. save checks the input and then does one of two things: it marks
 * the first field with a problem and focuses it, or it returns a GuestIdentity under guestIdentity
 * and closes. The three TextInputLayout fields must be assigned before afterView or save runs.
 */
package com.ixdalix.android.domain.order.identitas

import android.app.Activity
import android.content.Intent
import android.util.Patterns
import android.view.View

import com.google.android.material.textfield.TextInputLayout
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.domain.order.common.model.GuestIdentity

open class GuestIdentityActivity: BaseActivity() {

  lateinit var usernameField: TextInputLayout
  lateinit var emailField: TextInputLayout
  lateinit var phoneField: TextInputLayout
  @JvmField
  var identity: GuestIdentity? = null

  override fun afterView() {
    hasToolbar()
    hasPrimaryBackButton()
    setPageTitle(getString(R.string.label_identitas))

    if (null != identity) {
      usernameField.editText?.setText(identity!!.fullName)
      emailField.editText?.setText(identity!!.email)
      phoneField.editText?.setText(identity!!.phoneNo)
    }
  }

  open fun save(){
    val fullName = usernameField.editText?.text.toString()
    val email = emailField.editText?.text.toString()
    val phoneNo = phoneField.editText?.text.toString()

    // Old errors are cleared first, so only problems found in this attempt stay visible.
    usernameField.error = null
    emailField.error = null
    phoneField.error = null

    var cancel = false
    var focusView: View? = null

    // Checks run in the order name, phone, email, and each later check is skipped once cancel is
    // set. At most one field shows an error per attempt.
    if (fullName.isEmpty()) {
      usernameField.error = getString(R.string.error_field_required)
      focusView = usernameField
      cancel = true
    }

    if (phoneNo.isEmpty() && !cancel) {
      phoneField.error = getString(R.string.error_field_required)
      focusView = phoneField
      cancel = true
    }

    // An empty email is accepted. A non-empty email must match Android's EMAIL_ADDRESS pattern.
    if (email.isNotEmpty() && !cancel) {
      if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
        emailField.error = getString(R.string.error_email_format)
        focusView = emailField
        cancel = true
      }
    }

    if (cancel) {
      focusView?.requestFocus()
    } else {
      // The email is stored as entered, even when it is empty.
      val identity = GuestIdentity(
        fullName = fullName,
        phoneNo = phoneNo,
        email = email
      )
      setResult(Activity.RESULT_OK, Intent().apply {
        putExtra("guestIdentity", identity)
      })
      finish()
    }
  }
}
