/*
 * Wraps three ApiService calls: the profile fetch, the account order save and the guest order
 * save. Each call goes to the inherited handleRequest with the context and the caller's callback,
 * so results reach the caller only through that RequestCallback.
 */
package com.ixdalix.android.domain.order.carcleaning.confirmation

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm

class CarConfirmationInteractor(val context: Context): BaseInteractor(),
  CarConfirmationContract.Interactor {

  /**
   * Built once from the context at construction and reused for every request.
   */
  val apiService: ApiService = ApiService.create(context)

  override fun loadProfile(callback: RequestCallback) {
    handleRequest(apiService.getProfile(), context, callback)
  }

  override fun saveOrder(form: LoginOrderForm, callback: RequestCallback) {
    handleRequest(apiService.saveOrder(form), context, callback)
  }

  override fun saveGuest(form: GuestOrderForm, callback: RequestCallback) {
    handleRequest(apiService.saveGuestOrder(form), context, callback)
  }
}
