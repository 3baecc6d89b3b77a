/*
 * Supplies the air conditioner order data. Most methods wrap one ApiService call and pass it, with
 * the context and the caller's callback, to the inherited handleRequest. getBuilding and getBrands
 * instead read lists synchronously from the local cache. No state is kept between calls beyond the
 * shared apiService.
 */
package com.ixdalix.android.domain.order.airconditioner

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.local.CacheManager
import com.ixdalix.android.service.local.domain.acbrand.ACBrandImpl
import com.ixdalix.android.service.local.domain.acbrand.model.ACBrandData
import com.ixdalix.android.service.local.domain.service.ServiceImpl
import com.ixdalix.android.service.local.domain.service.model.Additional
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.order.PriceCheckForm
import com.ixdalix.android.service.rest.form.promo.AvailablePromoForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm

class AirConditionerInteractor(val context: Context) : BaseInteractor(),
  AirConditionerContract.Interactor {

  /**
   * Created once from the context and reused by every network method below.
   */
  private val apiService = ApiService.create(context)

  /**
   * Despite its name, this only requests the payment methods for the given id; the presenter reads
   * the result as a PaymentResponse list.
   */
  override fun initData(id: Int, callback: RequestCallback) {
    handleRequest(apiService.getPaymentMethod(id), context, callback)
  }

  override fun getDefaultAddress(callback: RequestCallback) {
    handleRequest(apiService.getDefaultAddress(), context, callback)
  }

  override fun getPrice(form: PriceCheckForm, callback: RequestCallback) {
    handleRequest(apiService.checkPrice(form), context, callback)
  }

  override fun getPromo(form: CheckPromoForm, callback: RequestCallback) {
    handleRequest(apiService.checkPromo(form), context, callback)
  }

  override fun getServiceItems(id: Int, regionId: Int, callback: RequestCallback) {
    handleRequest(apiService.getServiceGroup(id, regionId), context, callback)
  }

  /**
   * Builds a new ServiceImpl over the cache instance on each call and returns its building list
   * without a callback.
   */
  override fun getBuilding(): List<Additional> {
    return ServiceImpl(CacheManager.getCacheInstance(context)).building
  }

  /**
   * Same pattern as getBuilding, returning the cached AC brand listing.
   */
  override fun getBrands(): List<ACBrandData> {
    return ACBrandImpl(CacheManager.getCacheInstance(context)).listing
  }

  override fun getGenericPayment(id: Int, callback: RequestCallback) {
    handleRequest(apiService.getPaymentGeneric(id), context, callback)
  }

  override fun getAddress(id: Int, callback: RequestCallback) {
    handleRequest(apiService.getAddress(id), context, callback)
  }

  override fun getAvailablePromo(form: AvailablePromoForm, callback: RequestCallback) {
    handleRequest(apiService.availablePromo(form), context, callback)
  }

  override fun getInsuranceInfo(callback: RequestCallback) {
    handleRequest(apiService.getInsuranceInfo(), context, callback)
  }

  override fun getTips(id: Int, callback: RequestCallback) {
    handleRequest(apiService.getOrderTips(id), context, callback)
  }

  /**
   * The type is passed unchanged as the key for getQuestionList.
   */
  override fun getServiceProblems(type: Int, callback: RequestCallback) {
    handleRequest(apiService.getQuestionList(type), context, callback)
  }
}
