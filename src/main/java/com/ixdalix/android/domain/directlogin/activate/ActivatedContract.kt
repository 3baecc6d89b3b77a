/*
 * Declares the three roles of the account-completion screen. The View is driven by presenter
 * callbacks, the Presenter takes user actions from the View, and the Interactor runs the REST
 * calls, reporting each result through a RequestCallback. At the Presenter level, email and
 * referral may be null.
 */
package com.ixdalix.android.domain.directlogin.activate

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.direct.ActivateForm
import com.ixdalix.android.service.rest.response.Auth
import com.ixdalix.android.service.rest.response.account.AccountResponse

interface ActivatedContract {
    interface View: IBaseView {
        fun saveSuccess(auth: Auth)
        fun tokenSend()
        fun accountLoaded(account: AccountResponse)
    }

    interface Presenter {
        fun save(id: Int, name: String, email: String?, referral: String?)
        fun getAccount()
        fun sendToken(token: String)
    }

    interface Interactor: IBaseInteractor {
        fun save(form: ActivateForm, callback: RequestCallback)
        fun getAccount(callback: RequestCallback)
        fun sendToken(token: String, callback: RequestCallback)
    }
}
