/*
 * Defines the three roles of the ironing confirmation screen. The View shows results, the
 * Presenter accepts order forms from the view, and the Interactor runs the matching requests,
 * reporting each through a RequestCallback. A call travels from view to presenter to interactor,
 * and its result returns to the view through orderSuccess or loadProfile.
 */
package com.ixdalix.android.domain.order.ironing.confirmation

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm
import com.ixdalix.android.service.rest.response.account.AccountResponse

interface IroningConfirmationContract {

    interface Interactor : IBaseInteractor {

        fun saveOrder(form: LoginOrderForm, callback: RequestCallback)
        fun saveGuest(form: GuestOrderForm, callback: RequestCallback)
        /**
         * Fetches the logged-in user's account; only used when the confirm model carries no
         * contact details.
         */
        fun loadProfile(callback: RequestCallback)
    }

    interface Presenter {

        fun saveOrder(form: LoginOrderForm)
        fun saveGuest(form: GuestOrderForm)

    }

    interface View : IBaseView {

        /**
         * A null url means no online payment step follows the saved order.
         */
        fun orderSuccess(orderId: Int, url: String?)
        fun loadProfile(accountResponse: AccountResponse)

    }
}
