/*
 * Ties the confirmation screen's three roles together. The view asks the presenter to save a
 * logged-in or guest order, and the presenter runs the matching interactor request with a
 * callback. Results reach the view as a profile or as a new order id.
 */
package com.ixdalix.android.domain.order.generalcleaning.confirmation

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm
import com.ixdalix.android.service.rest.response.account.AccountResponse

interface GeneralConfirmationContract {

    interface Presenter {
        fun saveOrder(form: LoginOrderForm)
        fun saveGuest(form: GuestOrderForm)
    }

    interface Interactor : IBaseInteractor {
        fun loadProfile(callback: RequestCallback)
        fun saveOrder(form: LoginOrderForm, callback: RequestCallback)
        fun saveGuest(form: GuestOrderForm, callback: RequestCallback)
    }

    interface View : IBaseView {
        fun loadProfile(accountResponse: AccountResponse)
        /**
         * A null url means no online payment step follows.
         */
        fun orderSuccess(orderId: Int, url: String?)
    }
}
