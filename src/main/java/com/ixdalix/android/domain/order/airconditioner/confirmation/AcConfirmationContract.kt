/*
 * Defines the view, presenter and interactor roles for the confirmation screen. Interactor calls
 * report through a RequestCallback. The view receives the account through loadProfile, and the new
 * order id plus an optional payment URL through orderSuccess.
 */
package com.ixdalix.android.domain.order.airconditioner.confirmation

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm
import com.ixdalix.android.service.rest.response.account.AccountResponse

interface AcConfirmationContract {

    interface View : IBaseView {
        fun loadProfile(accountResponse: AccountResponse)
        /**
         * A null url means there is no online payment step; the activity then shows the pending
         * popup directly.
         */
        fun orderSuccess(orderId: Int, url: String?)
    }

    interface Presenter {
        fun saveOrder(form: LoginOrderForm)
        fun saveGuest(form: GuestOrderForm)
    }

    interface Interactor: IBaseInteractor {
        fun loadProfile(callback: RequestCallback)
        fun saveOrder(form: LoginOrderForm, callback: RequestCallback)
        fun saveGuest(form: GuestOrderForm, callback: RequestCallback)
    }
}
