/*
 * Presenter for the address detail screen: it wraps the loading dialog around each interactor call
 * and forwards the outcome to the view, either saving an address built from raw field values or
 * fetching the building types.
 */
package com.ixdalix.android.domain.order.address.details

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.address.AddressForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.address.BuildingTypeResponse

class AddressDetailPresenter(
  view: AddressDetailContract.View, interactor: AddressDetailContract.Interactor
) : BasePresenter<AddressDetailContract.View, AddressDetailContract.Interactor>(
  view, interactor
), AddressDetailContract.Presenter {

  override fun save(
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
  ) {
    view.showLoadingDialog()
    // AddressForm takes detail before google, unlike this method's parameter order, so swapping
    // them here would fill the wrong fields.
    val form = AddressForm(name, detail, google, lat, lng, regionId)
    // Only positive values are set: an addressId of 0 or below leaves the form's default in place,
    // while 12 sets it to 12; buildingType below follows the same rule.
    if (addressId > 0) {
      form.addressId = addressId
    }
    if (buildingType > 0) {
      form.building_type = buildingType
    }
    form.tower_name = towerName
    form.unit_number = unitNumber

    interactor.save(form, object : RequestCallback {
      override fun onSuccess(response: BaseResponse<*>) {
        view.hideLoadingDialog()
        view.saveSuccess()
      }

      override fun onError(error: String, code: Int) {
        view.hideLoadingDialog()
        view.showCustomError(error)
      }
    })
  }

  override fun loadBuildingType() {
    view.showLoadingDialog()
    interactor.getBuilding(object : RequestCallback {
      override fun onSuccess(response: BaseResponse<*>) {
        view.hideLoadingDialog()
        val it = response.data as List<BuildingTypeResponse>
        view.loadBuilding(it)
      }

      // A failed load only closes the dialog; no error is shown and loadBuilding is not called.
      override fun onError(error: String, code: Int) {
        view.hideLoadingDialog()
      }
    })
  }

  override fun onCreate() {
  }
}
