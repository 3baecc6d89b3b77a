/*
 * Defines the roles for order confirmation. The interactor runs profile and order requests and
 * reports through a RequestCallback, and the presenter forwards the two save forms. The view
 * receives the account for display, plus the saved order id with an optional payment URL.
 */
package com.ixdalix.android.domain.order.carcleaning.confirmation

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm
import com.ixdalix.android.service.rest.response.account.AccountResponse

interface CarConfirmationContract {

  interface View: IBaseView {
    fun loadProfile(accountResponse: AccountResponse)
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
