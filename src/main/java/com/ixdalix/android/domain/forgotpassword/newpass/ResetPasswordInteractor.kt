/*
 * Sends the new password. It builds an ApiService from the context, creates the updateNewPass call
 * from the form, and hands that call with the caller's callback to the inherited handleRequest.
 */
package com.ixdalix.android.domain.forgotpassword.newpass

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.profile.FormNewPassword

class ResetPasswordInteractor(val context: Context): BaseInteractor(), ResetPasswordContract.Interactor {

  override fun savePassword(form: FormNewPassword, callback: RequestCallback) {
    val service = ApiService.create(context)
    val call = service.updateNewPass(form)
    handleRequest(call, context, callback)
  }
}
