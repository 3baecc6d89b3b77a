/*
 * Declares the three roles of the PIN screen as nested interfaces. The View receives results, the
 * Presenter takes user actions, and the Interactor issues the matching network requests. Each
 * Presenter method maps onto one Interactor method, with checkPin going to checkOtp, and each
 * request reports back through a RequestCallback.
 */
package com.ixdalix.android.domain.directlogin.verificationpin

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.direct.SetupPINForm
import com.ixdalix.android.service.rest.form.direct.VerifyDirectForm
import com.ixdalix.android.service.rest.response.Auth
import com.ixdalix.android.service.rest.response.account.AccountResponse

interface VerificationPinContract {

    interface View : IBaseView {
        fun checkSuccess(auth: Auth)
        fun forgetSuccess()
        fun checkError(msg: String)
        fun tokenSend()
        fun accountLoaded(account: AccountResponse)
    }

    interface Presenter {
        /**
         * id is the user id taken from DirectResponse, and otp carries the typed PIN.
         */
        fun checkPin(id: Int, otp: String)
        fun setupPin(pin: String)
        fun forgetPin(phone: String)
        fun getAccount()
        fun sendToken(token: String)
    }

    interface Interactor : IBaseInteractor {
        fun checkOtp(form: VerifyDirectForm, callback: RequestCallback)
        fun setupPin(form: SetupPINForm, callback: RequestCallback)
        fun forgetPin(phone: String, callback: RequestCallback)
        fun getAccount(callback: RequestCallback)
        fun sendToken(token: String, callback: RequestCallback)
    }

}
