/*
 * Supplies the home screen's data to its presenter. Most methods build a call on the shared
 * ApiService and pass it, with the Context and the caller's RequestCallback, to the inherited
 * handleRequest, so their results reach the caller only through that callback. The two exceptions
 * return lists at once and take no callback. The only state the class holds is the ApiService made
 * from the constructor's context.
 */
package com.ixdalix.android.domain.home

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.local.CacheManager
import com.ixdalix.android.service.local.domain.home.HomeImpl
import com.ixdalix.android.service.local.domain.home.model.Testimoni
import com.ixdalix.android.service.local.domain.service.ServiceImpl
import com.ixdalix.android.service.local.domain.service.model.Type
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.order.FeedbackForm

class HomeInteractor(val context: Context) : BaseInteractor(), HomeContract.Interactor {

  /**
   * Built once per interactor from the constructor context and shared by every remote method
   * below, so each request uses the same client settings.
   */
  private val apiService = ApiService.create(context)

  /**
   * A null categoryId is passed through unchanged; HomePresenter.onCreate relies on this to
   * request banners without a category filter.
   */
  override fun loadBanner(categoryId: Int?, callback: RequestCallback) {
    handleRequest(apiService.getBanner(categoryId), context, callback)
  }

  override fun loadKlikKuponBanner(callback: RequestCallback) {
    handleRequest(apiService.getGiftBannerList(), context, callback)
  }

  override fun loadInformation(callback: RequestCallback) {
    handleRequest(apiService.getInformation(), context, callback)
  }

  // Testimonials and services are read from the local cache, not the API
  override fun loadTestimoni(): List<Testimoni> {
    // A new HomeImpl is wrapped around the cache instance on each call, and the list is returned
    // directly, so the caller gets it on its own thread with no error callback.
    return HomeImpl(CacheManager.getCacheInstance(context)).getTestimoni()
  }

  override fun loadService(): List<Type> {
    return ServiceImpl(CacheManager.getCacheInstance(context)).getServices()
  }

  override fun loadAccount(callback: RequestCallback) {
    handleRequest(apiService.getProfile(), context, callback)
  }

  override fun loadProducts(callback: RequestCallback) {
    handleRequest(apiService.getLatestProduct(), context, callback)
  }

  override fun loadCategories(callback: RequestCallback) {
    // Despite the method name, this fetches the banner-category endpoint; the presenter casts its
    // data to a list of CategoryResponse.
    handleRequest(apiService.getBannerCategory(), context, callback)
  }

  override fun loadBlog(callback: RequestCallback) {
    handleRequest(apiService.getBlog(), context, callback)
  }

  override fun loadVideo(callback: RequestCallback) {
    handleRequest(apiService.getHomeVideo(), context, callback)
  }

  override fun getNotificationCount(callback: RequestCallback) {
    handleRequest(apiService.getNotificationCount(), context, callback)
  }

  override fun getPopupAds(callback: RequestCallback) {
    handleRequest(apiService.getPopupPromo(), context, callback)
  }

  override fun loadServiceRegions(callback: RequestCallback) {
    handleRequest(apiService.getServiceTypeRegion(), context, callback)
  }

  /**
   * addressId may be null, which HomePresenter.loadData passes after the account loads.
   */
  override fun loadServices(addressId: Int?, callback: RequestCallback) {
    handleRequest(apiService.getServiceType(addressId), context, callback)
  }

  override fun getDefaultAddress(callback: RequestCallback) {
    handleRequest(apiService.getDefaultAddress(), context, callback)
  }

  override fun getAddress(callback: RequestCallback) {
    handleRequest(apiService.getAddress(), context, callback)
  }

  /**
   * Requests the orders that still await a rating, not a rating value.
   */
  override fun getRating(callback: RequestCallback) {
    handleRequest(apiService.getOrderNeedRate(), context, callback)
  }

  override fun loadTips(callback: RequestCallback) {
    handleRequest(apiService.getCleanerTips(), context, callback)
  }

  override fun saveFeedback(form: FeedbackForm, callback: RequestCallback) {
    handleRequest(apiService.postFeedback(form), context, callback)
  }
}
