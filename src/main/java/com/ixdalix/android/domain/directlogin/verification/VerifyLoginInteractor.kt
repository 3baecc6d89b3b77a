/*
 * Sends the requests behind OTP verification through an ApiService built from the given context.
 * Token upload, profile load and PIN resend go through BaseInteractor.handleRequest. The OTP check
 * subscribes to its own stream so that the caller gets the raw response, whether the server
 * accepted the code or not.
 */
package com.ixdalix.android.domain.directlogin.verification

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.direct.VerifyDirectForm
import com.ixdalix.android.service.rest.form.login.FcmForm
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class VerifyLoginInteractor(val context: Context): BaseInteractor(), VerifyLoginContract.Interactor {

    private val apiService = ApiService.create(context)

    override fun sendToken(token: String, callback: RequestCallback) {
        handleRequest(apiService.updateFcm(FcmForm(token)), context,callback)
    }

    override fun getAccount(callback: RequestCallback) {
        handleRequest(apiService.getProfile(), context, callback)
    }

    override fun forgetPin(phone: String, callback: RequestCallback) {
        handleRequest(apiService.forgetPin(phone), context, callback)
    }

    /**
     * The request runs on a new thread and the result is delivered on the main thread, since the
     * callbacks touch views. The callback's onSuccess gets every response, and thrown errors go to
     * systemError.
     */
    override fun checkOtp(form: VerifyDirectForm, callback: RequestCallback) {
        apiService.verifyDirect(form)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    callback.onSuccess(response)
                }, { e ->
                    systemError(context,e,callback)
                })

    }
}
