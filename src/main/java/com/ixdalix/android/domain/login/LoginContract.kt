/*
 * Defines the login screen's contract. The View receives outcomes, the Presenter takes calls from
 * the activity, and the Interactor performs network requests that answer through callbacks.
 * Presenter.socialLogin takes email and name, but Interactor.socialLogin takes only id and type,
 * so those two values never reach the interactor.
 */
package com.ixdalix.android.domain.login

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.Auth
import com.ixdalix.android.service.rest.response.register.RegisterResponse

interface LoginContract{
    interface View : IBaseView {
        fun loginSuccess(auth: Auth)
        fun loginError(msg: String)
        fun goRegister(id: String, type: String, email: String, name: String)
        /**
         * Called after the push token is sent, or when the token lookup fails. It leads to the
         * main screen.
         */
        fun tokenSend()
        fun goConfirm(response: RegisterResponse)
    }

    interface Presenter{
        fun login(identity: String, password: String)
        fun sendToken(token: String)
        fun socialLogin(
            id: String,
            type: String,
            email: String,
            name: String
        )

    }

    interface Interactor : IBaseInteractor{
        fun login(identity: String, password: String, callback: LoginCallback)
        fun sendToken(token: String, callback: RequestCallback)
        fun socialLogin(
            id: String,
            type: String,
            callback: LoginCallback
        )
        /**
         * Takes the same integer id type that LoginCallback.reActive delivers.
         */
        fun requestOtp(id: Int, callback: RequestCallback)

    }
}
