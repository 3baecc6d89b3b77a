/*
 * Declares the new-password roles: the presenter takes an id and a password, the interactor sends
 * them as a FormNewPassword with a RequestCallback, and the view only learns of success.
 */
package com.ixdalix.android.domain.forgotpassword.newpass

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.profile.FormNewPassword

interface ResetPasswordContract {
  interface View: IBaseView {
    fun loadSuccess()
  }

  interface Presenter {
    fun savePassword(id: String, password: String)
  }

  interface Interactor: IBaseInteractor {
    fun savePassword(form: FormNewPassword, callback: RequestCallback)
  }
}
