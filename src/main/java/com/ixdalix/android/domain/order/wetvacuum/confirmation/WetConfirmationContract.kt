/*
 * Defines the roles of the wet-vacuum confirmation screen. The view receives a profile or an order
 * result, and the presenter takes either order form. The interactor runs the profile, logged-in
 * order and guest order requests, reporting each through a RequestCallback.
 */
package com.ixdalix.android.domain.order.wetvacuum.confirmation

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm
import com.ixdalix.android.service.rest.response.account.AccountResponse

interface WetConfirmationContract {
    interface View : IBaseView {
        fun loadProfile(accountResponse: AccountResponse)
        /**
         * A null url means no online payment step follows the order.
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
