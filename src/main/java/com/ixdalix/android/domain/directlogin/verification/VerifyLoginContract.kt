/*
 * Defines the three roles of OTP login verification. The View receives the results, the Presenter
 * takes user actions, and the Interactor makes the requests. Each Interactor call reports back
 * through a RequestCallback, which the presenter maps onto View methods.
 */
package com.ixdalix.android.domain.directlogin.verification

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.direct.VerifyDirectForm
import com.ixdalix.android.service.rest.response.Auth
import com.ixdalix.android.service.rest.response.account.AccountResponse

interface VerifyLoginContract {

    interface View: IBaseView {
        fun checkSuccess(auth: Auth)
        /**
         * The id of the account to activate, taken from data sent with a failed OTP check.
         */
        fun activateUser(id: Int)
        fun resetTimer()
        fun checkError(msg: String)
        fun accountLoaded(account: AccountResponse)
        fun tokenSend()
    }

    interface Presenter {
        fun resendPin(phone: String)
        fun checkOtp(id: Int, otp: String)
        fun getAccount()
        fun sendToken(token: String)
    }

    interface Interactor: IBaseInteractor {
        fun checkOtp(form: VerifyDirectForm, callback: RequestCallback)
        fun forgetPin(phone: String, callback: RequestCallback)
        fun getAccount(callback: RequestCallback)
        fun sendToken(token: String, callback: RequestCallback)
    }
}
