/*
 * Adapts each Interactor call to a single ApiService request. The request, together with the
 * context and callback, goes to the inherited handleRequest, which reports success or error.
 * Beyond the context, the only state is the service built from that context at construction.
 */
package com.ixdalix.android.domain.directlogin.verificationpin

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.direct.SetupPINForm
import com.ixdalix.android.service.rest.form.direct.VerifyDirectForm
import com.ixdalix.android.service.rest.form.login.FcmForm

class VerificationPinInteractor internal constructor(val context: Context) :
    BaseInteractor(), VerificationPinContract.Interactor {

    /**
     * Built once per interactor, so every request from one screen uses the same service instance.
     */
    val apiService: ApiService = ApiService.create(context)

    override fun checkOtp(form: VerifyDirectForm, callback: RequestCallback) {
        handleRequest(apiService.verifyDirect(form), context, callback)
    }

    override fun setupPin(form: SetupPINForm, callback: RequestCallback) {
        handleRequest(apiService.setupPIN(form), context, callback)
    }

    override fun forgetPin(phone: String, callback: RequestCallback) {
        handleRequest(apiService.forgetPin(phone), context, callback)
    }

    override fun getAccount(callback: RequestCallback) {
        handleRequest(apiService.getProfile(), context, callback)
    }

    override fun sendToken(token: String, callback: RequestCallback) {
        // The raw token is wrapped in an FcmForm before sending.
        handleRequest(apiService.updateFcm(FcmForm(token)), context, callback)
    }
}
