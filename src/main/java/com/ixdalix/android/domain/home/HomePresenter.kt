/*
 * Coordinates the home screen between HomeContract.View and HomeContract.Interactor. onCreate
 * fetches banners and, only when that succeeds, joins them with the cached testimonials and
 * services into one view.loadData call. loadData starts about a dozen independent requests at
 * once, so their callbacks can arrive in any order. Two requests chain further work: a loaded
 * account triggers loadServices(null), and a non-empty rating list triggers loadTips. Most
 * failures are dropped silently, while the account, services and feedback paths report the error
 * message. Each response body is cast from BaseResponse.data to the type the view expects.
 */
package com.ixdalix.android.domain.home

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.FeedbackForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.giftvoucher.GiftVoucherResponse
import com.ixdalix.android.service.rest.response.home.BlogResponse
import com.ixdalix.android.service.rest.response.home.VideoResponse
import com.ixdalix.android.service.rest.response.myorder.NeedRatingResponse
import com.ixdalix.android.service.rest.response.notification.NotificationCount
import com.ixdalix.android.service.rest.response.order.CleanerTips
import com.ixdalix.android.service.rest.response.product.ProductResponse
import com.ixdalix.android.service.rest.response.promo.CategoryResponse
import com.ixdalix.android.service.rest.response.promo.InformationResponse
import com.ixdalix.android.service.rest.response.promo.PopupAdsResponse
import com.ixdalix.android.service.rest.response.promo.PromoVoucherResponse
import com.ixdalix.android.service.rest.response.service.ServiceRegionResponse
import com.ixdalix.android.service.rest.response.service.ServiceTypeResponse

class HomePresenter(view: HomeContract.View, interactor: HomeContract.Interactor) :
  BasePresenter<HomeContract.View, HomeContract.Interactor>(view, interactor), HomeContract.Presenter {

  override fun onCreate() {
    view.showLoadingDialog()
    interactor.loadBanner(null, object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        view.hideLoadingDialog()
        // The cast checks only that the data is a List, because the element type is erased; a
        // wrong element type fails later, when the view reads an item.
        val banner = resp.data as List<PromoVoucherResponse>
        // The cached lists are read only after the banner request succeeds, so a banner failure
        // means loadData is never called and only the error is shown.
        val testimoni = interactor.loadTestimoni()
        val services = interactor.loadService()
        view.loadData(banner, testimoni, services)
      }

      override fun onError(msg: String, code: Int) {
        view.hideLoadingDialog()
        view.showCustomError(msg)
      }
    })
  }

  /**
   * The view always gets exactly one answer: either the information or errorInformation.
   */
  override fun checkInformation() {
    interactor.loadInformation(object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        val response = resp.data as InformationResponse
        view.loadInformation(response)
      }

      override fun onError(msg: String, code: Int) {
        view.errorInformation()
      }
    })
  }

  override fun loadData() {
    view.showLoadingDialog()
    interactor.loadAccount(object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        val response = resp.data as AccountResponse
        view.loadAccount(response)
        // Services are requested only after the account arrives, with no address filter; if the
        // account fails, services are not requested here.
        loadServices(null)
      }

      override fun onError(msg: String, code: Int) {
        view.hideLoadingDialog()
        view.showCustomError(msg)
      }
    })

    interactor.loadCategories(object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        val categories = resp.data as List<CategoryResponse>
        view.loadCategory(categories)
      }

      override fun onError(msg: String, code: Int) {

      }
    })

    interactor.getNotificationCount(object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        val notif = resp.data as NotificationCount
        view.loadNotificationCount(notif)
      }

      override fun onError(msg: String, code: Int) {

      }
    })

    interactor.getDefaultAddress(object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        val address = resp.data as AddressResponse
        view.setDefaultAddress(address)
      }

      override fun onError(msg: String, code: Int) {

      }
    })

    interactor.getAddress(object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        val address = resp.data as List<AddressResponse>
        view.loadAddress(address)
      }

      // On failure the view still receives a list, an empty one, so it can render the no-address
      // state instead of waiting.
      override fun onError(msg: String, code: Int) {
        view.loadAddress(ArrayList<AddressResponse>())
      }
    })

    interactor.getRating(object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        val rating = resp.data as List<NeedRatingResponse>
        view.loadRating(rating)
        // Tips are fetched only when at least one order awaits a rating; for example, an empty
        // list skips the extra request.
        if (rating.isNotEmpty()) loadTips()
      }

      override fun onError(msg: String, code: Int) {

      }
    })

    interactor.loadServiceRegions(object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        view.loadServiceRegions(resp.data as List<ServiceRegionResponse>)
      }

      override fun onError(msg: String, code: Int) {

      }
    })

    loadBlog()
    loadVideo()
    loadProducts()
    loadKlikKupon()
  }

  fun loadTips() {
    interactor.loadTips(object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        val tips = resp.data as List<CleanerTips>
        view.loadTips(tips)
      }

      override fun onError(msg: String, code: Int) {

      }
    })
  }

  /**
   * Refreshes the pending-rating list after feedback is saved. Unlike the request in loadData, it
   * never fetches tips.
   */
  fun updateRating() {
    interactor.getRating(object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        val rating = resp.data as List<NeedRatingResponse>
        view.loadRating(rating)
      }

      override fun onError(msg: String, code: Int) {

      }
    })
  }

  /**
   * Loads banners for a chosen category; errors are ignored, so the previous banners stay on
   * screen.
   */
  override fun loadBanner(categoryId: Int?) {
    interactor.loadBanner(categoryId, object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        val banner = resp.data as List<PromoVoucherResponse>
        view.loadBanner(banner)
      }

      override fun onError(msg: String, code: Int) {

      }

    })
  }

  override fun getPopupAds() {
    interactor.getPopupAds(object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        view.loadPopupAds(resp.data as PopupAdsResponse)
      }

      override fun onError(msg: String, code: Int) {

      }
    })
  }

  /**
   * Called both by the view with an address and by loadData with null. Success and failure both
   * end in the view, with failure also closing the dialog and showing the message.
   */
  override fun loadServices(addressId: Int?) {
    view.showLoadingDialog()
    interactor.loadServices(addressId, object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        val service = resp.data as List<ServiceTypeResponse>
        view.loadServices(service)
      }

      override fun onError(msg: String, code: Int) {
        view.hideLoadingDialog()
        view.showCustomError(msg)
      }
    })
  }

  override fun saveFeedback(
    id: Int,
    rating: Int,
    ontime: Int,
    quality: Int,
    attitude: Int,
    grooming: Int,
    comment: String,
    tip: CleanerTips?
  ) {
    view.showLoadingDialog()
    // The form takes its fields in a different order from this method's parameters, with comment
    // and tip id third and fourth. A null tip gives a null tip id.
    val form = FeedbackForm(
      id, rating, comment, tip?.tip_id, ontime, quality, attitude, grooming
    )
    interactor.saveFeedback(form, object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        view.hideLoadingDialog()
        view.showCustomShortToast("Terima kasih atas ulasannya")
        // The rating list is reloaded so the order just rated drops out of the view's pending
        // list.
        updateRating()
      }

      override fun onError(msg: String, code: Int) {
        view.hideLoadingDialog()
        // Failures here are shown as a short toast rather than through showCustomError, matching
        // the success message.
        view.showCustomShortToast(msg)
      }
    })
  }

  /**
   * The private loaders below are started only from loadData, and each ignores its own failure.
   */
  private fun loadProducts() {
    interactor.loadProducts(object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        val product = resp.data as List<ProductResponse>
        view.loadProducts(product)
      }

      override fun onError(msg: String, code: Int) {

      }

    })
  }

  private fun loadBlog() {
    interactor.loadBlog(object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        val blog = resp.data as BlogResponse
        view.loadBlog(blog)
      }

      override fun onError(msg: String, code: Int) {

      }
    })
  }

  private fun loadVideo() {
    interactor.loadVideo(object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        val video = resp.data as List<VideoResponse>
        view.loadVideo(video)
      }

      override fun onError(msg: String, code: Int) {

      }
    })
  }

  private fun loadKlikKupon() {
    interactor.loadKlikKuponBanner(object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        val giftBanner = resp.data as List<GiftVoucherResponse>
        // For each call the view receives exactly one of loadGiftBanner or emptyGiftBanner: a list
        // of size 0, or a failed request, both lead to emptyGiftBanner.
        if (giftBanner.size > 0) {
          view.loadGiftBanner(giftBanner)
        } else {
          view.emptyGiftBanner()
        }
      }

      override fun onError(msg: String, code: Int) {
        view.emptyGiftBanner()
      }
    })
  }

}
