/*
 * Declares the three roles of the forgot-password screen: the view receives the reset response,
 * the presenter takes the identity, and the interactor sends it and reports back through a
 * RequestCallback.
 */
package com.ixdalix.android.domain.forgotpassword

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.account.ResetPasswordResponse

interface ForgotPasswordContract {
  interface View: IBaseView {
    fun loadSuccess(resp: ResetPasswordResponse)
  }

  interface Presenter {
    fun requestToken(identity: String)
  }

  interface Interactor: IBaseInteractor {
    fun requestToken(identity: String, callback: RequestCallback)
  }
}
