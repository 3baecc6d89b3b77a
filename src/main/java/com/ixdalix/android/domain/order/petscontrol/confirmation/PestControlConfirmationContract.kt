/*
 * Splits the pest control confirmation screen into three roles. The View shows account data and
 * reacts to a saved order, and the Presenter takes the two kinds of order form. The Interactor
 * runs the matching requests and reports each result through a RequestCallback.
 */
package com.ixdalix.android.domain.order.petscontrol.confirmation

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm
import com.ixdalix.android.service.rest.response.account.AccountResponse

interface PestControlConfirmationContract {

    interface View : IBaseView {
        fun loadProfile(accountResponse: AccountResponse)
        /**
         * url is null when the order needs no online payment step.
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
