/*
 * Sets the MVP contract for the hydro confirmation screen. The View gets the profile and the
 * saved-order result. The Presenter accepts the signed-in and guest order forms. The Interactor
 * carries the same requests and reports back through a RequestCallback.
 */
package com.ixdalix.android.domain.order.hydrocleaning.confirmation

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm
import com.ixdalix.android.service.rest.response.account.AccountResponse

interface HydroConfirmationContract {
    interface View: IBaseView {
        fun loadProfile(accountResponse: AccountResponse)
        /**
         * A non-null url means the order still needs online payment.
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
