/*
 * Backs the address detail contract with REST calls: each method builds one ApiService request and
 * hands it, with the context and caller's callback, to the inherited handleRequest.
 */
package com.ixdalix.android.domain.order.address.details

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.address.AddressForm

class AddressDetailInteractor(val context: Context) : BaseInteractor(),
  AddressDetailContract.Interactor {

  /**
   * Created once per interactor and shared by both calls.
   */
  val apiService = ApiService.create(context)

  override fun save(form: AddressForm, callback: RequestCallback) {
    handleRequest(apiService.saveAddress(form), context, callback)
  }

  override fun getBuilding(callback: RequestCallback) {
    handleRequest(apiService.getAddressBuilding(), context, callback)
  }
}
