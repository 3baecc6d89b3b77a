/*
 * Groups the view, presenter and interactor interfaces for the startup flow. The interactor
 * reports back through SynchronizedListener and RequestCallback, the presenter forwards tokens,
 * and the view receives account data, navigation and error signals.
 */
package com.ixdalix.android.domain.initial

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.account.AccountResponse

interface InitialContract {
    interface View : IBaseView {
        fun loadAccount(account: AccountResponse)
        fun navigateMainScreen()
        fun showError(error: String)
        fun networkException(error: String)
    }

    interface Presenter {
        fun sendToken(token: String)
    }

    interface Interactor : IBaseInteractor {
        fun init(listener: SynchronizedListener)
        fun sendToken(token: String, callback: RequestCallback)
    }
}
