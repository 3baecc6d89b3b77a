/*
 * Sends login, social login, push-token and OTP-resend requests through one ApiService and reports
 * each outcome to a callback. The two login calls subscribe on a new thread and observe on the
 * Android main thread, then split the response three ways: success, unsuccessful with data
 * (reactivation), or plain error. The token and OTP calls hand their observables to handleRequest
 * from the base class instead of subscribing here.
 */
package com.ixdalix.android.domain.login

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.login.FcmForm
import com.ixdalix.android.service.rest.form.login.LoginForm
import com.ixdalix.android.service.rest.form.login.SocialLoginForm
import com.ixdalix.android.service.rest.response.Auth

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LoginInteractor(val context: Context): BaseInteractor(), LoginContract.Interactor {
    /**
     * Created once from the context given to the constructor, so every request made by this
     * interactor goes through the same instance.
     */
    private val apiService = ApiService.create(context)

    override fun login(identity: String, password: String, callback: LoginCallback) {
        apiService.postLogin(LoginForm(identity, password)).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Branch order matters: a successful response goes to onSuccess even when it
                // carries data, and only failed responses are checked for data.
                when {
                    it.isSuccess() -> callback.onSuccess(it)
                    // an unsuccessful response carrying account data means the account needs reactivation
                    it.data != null -> callback.reActive((it.data as Auth).id.toInt())
                    else -> callback.onError(it.message, it.code)
                }
            }, {
                // Errors emitted by the Rx stream itself, as opposed to an unsuccessful response
                // body, are passed with the context and callback to systemError.
                systemError(context, it, callback)
            })
    }

    override fun socialLogin(id: String, type: String, callback: LoginCallback) {
        apiService.postSocial(SocialLoginForm(id, type))
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                when {
                    it.isSuccess() -> callback.onSuccess(it)
                    // Same three-way split as login, so a social account needing reactivation also
                    // reports its id converted to an Int.
                    it.data != null -> callback.reActive((it.data as Auth).id.toInt())
                    else -> callback.onError(it.message, it.code)
                }
            }, {
                systemError(context, it, callback)
            })
    }

    override fun sendToken(token: String, callback: RequestCallback) {
        handleRequest(apiService.updateFcm(FcmForm(token)), context, callback)
    }

    override fun requestOtp(id: Int, callback: RequestCallback) {
        handleRequest(apiService.resendOtp(id), context, callback)
    }
}
