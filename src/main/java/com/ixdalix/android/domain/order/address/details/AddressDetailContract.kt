/*
 * Defines the address detail screen's roles. The View shows loading state and receives save and
 * building-type results, the Presenter turns field input into requests, and the Interactor sends
 * them and reports back through a RequestCallback.
 */
package com.ixdalix.android.domain.order.address.details

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.address.AddressForm
import com.ixdalix.android.service.rest.response.address.BuildingTypeResponse

interface AddressDetailContract {
  interface Interactor : IBaseInteractor {
    fun save(form: AddressForm, callback: RequestCallback)
    fun getBuilding(callback: RequestCallback)
  }

  interface Presenter {
    fun save(
      name: String,
      google: String,
      lat: Double,
      lng: Double,
      detail: String,
      regionId: Int,
      addressId: Int,
      buildingType: Int,
      towerName: String?,
      unitNumber: String?
    )

    fun loadBuildingType()
  }

  interface View : IBaseView {
    fun saveSuccess()

    fun loadBuilding(buildingResponses: List<BuildingTypeResponse>)
  }
}
