/*
 * Declares the three roles of the confirmation screen. The View receives results, the Presenter
 * exposes the actions the activity triggers, and the Interactor performs requests that report back
 * through a RequestCallback.
 */
package com.ixdalix.android.domain.order.moveincleaning.confirmation

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm
import com.ixdalix.android.service.rest.response.account.AccountResponse

interface MoveConfirmationContract {
    interface View : IBaseView {
        fun loadProfile(accountResponse: AccountResponse)
        /**
         * A null url means there is no online payment step, and the activity then shows the
         * pending popup.
         */
        fun orderSuccess(orderId: Int, url: String?)
    }

    interface Presenter {
        fun saveOrder(form: LoginOrderForm)
        fun saveGuest(form: GuestOrderForm)
    }

    interface Interactor : IBaseInteractor {
        fun loadProfile(callback: RequestCallback)
        fun saveOrder(form: LoginOrderForm, callback: RequestCallback)
        fun saveGuest(form: GuestOrderForm, callback: RequestCallback)
    }
}
