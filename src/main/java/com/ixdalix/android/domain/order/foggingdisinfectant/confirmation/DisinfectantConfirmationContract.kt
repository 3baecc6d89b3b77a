/*
 * Defines the three roles behind the disinfectant confirmation screen. The View shows contact data
 * and reacts to a saved order; the Presenter receives the form the View builds. The Interactor
 * performs the requests and reports each one through a RequestCallback.
 */
package com.ixdalix.android.domain.order.foggingdisinfectant.confirmation

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm
import com.ixdalix.android.service.rest.response.account.AccountResponse

interface DisinfectantConfirmationContract {

    interface View : IBaseView {
        fun loadProfile(accountResponse : AccountResponse)
        /**
         * The activity treats a null url as no payment page and opens the pending popup directly.
         */
        fun orderSuccess(orderId : Int, url : String?)
    }

    interface Presenter {
        fun saveOrder(form: LoginOrderForm)
        fun saveGuest(form: GuestOrderForm)
    }

    /**
     * Each method matches one request: the profile for logged-in users, and a save for each form
     * type.
     */
    interface Interactor : IBaseInteractor {
        fun loadProfile(callback: RequestCallback)
        fun saveOrder(form: LoginOrderForm, callback : RequestCallback)
        fun saveGuest(form: GuestOrderForm, callback: RequestCallback)
    }
}
