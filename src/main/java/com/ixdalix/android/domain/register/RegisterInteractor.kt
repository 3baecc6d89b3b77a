/*
 * Sends the registration form through an ApiService created from the stored context on each call,
 * passing the call and the callback to the inherited handleRequest.
 */
package com.ixdalix.android.domain.register

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.register.RegisterForm

class RegisterInteractor(val context: Context): BaseInteractor(), RegisterContract.Interactor {
    override fun register(form: RegisterForm, callback: RequestCallback) {
        handleRequest(ApiService.create(context).register(form), context, callback)
    }
}
