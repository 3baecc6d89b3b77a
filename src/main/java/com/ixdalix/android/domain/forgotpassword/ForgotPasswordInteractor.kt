/*
 * Sends the reset-password request for an identity. It builds an ApiService from the context,
 * creates the resetPassword call, and passes that call with the caller's callback to the inherited
 * handleRequest.
 */
package com.ixdalix.android.domain.forgotpassword

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class ForgotPasswordInteractor(val context: Context): BaseInteractor(), ForgotPasswordContract.Interactor {

  override fun requestToken(identity: String, callback: RequestCallback) {
    val service = ApiService.create(context)
    val call = service.resetPassword(identity)
    handleRequest(call, context, callback)
  }
}
