/*
 * Sends resend and confirm requests for a customer id through an ApiService made from the given
 * context. Each call goes to the inherited handleRequest together with the caller's callback.
 */
package com.ixdalix.android.domain.register.verification

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.register.ConfirmForm

class VerificationInteractor(val context: Context) : BaseInteractor(), VerificationContract.Interactor {

    private val apiService = ApiService.create(context)

    override fun resendOtp(id: Int, callback: RequestCallback) {
        handleRequest(apiService.resendOtp(id), context, callback)
    }

    override fun verif(code: String, id: Int, callback: RequestCallback) {
        // The typed code and the id are wrapped in a ConfirmForm for the confirm request.
        handleRequest(apiService.confirmOtp(ConfirmForm(id, code)), context, callback)
    }
}
