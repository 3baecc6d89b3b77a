/*
 * Defines how the home screen's three roles fit together: a Presenter that triggers loads and
 * feedback saving, an Interactor that carries them out, and a View that receives the results. Most
 * Interactor methods are asynchronous and report through a RequestCallback, while two return lists
 * directly. Presenter methods return nothing, so results reach the UI only when the Presenter
 * calls View methods such as loadData or errorInformation.
 */
package com.ixdalix.android.domain.home

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.local.domain.home.model.Testimoni
import com.ixdalix.android.service.local.domain.service.model.Type
import com.ixdalix.android.service.rest.form.order.FeedbackForm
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

interface HomeContract {

    interface Interactor : IBaseInteractor {
        /**
         * Each callback-based method hands its outcome to the given RequestCallback instead of
         * returning it, so this interface does not fix the order in which separate loads complete.
         */
        fun loadAccount(callback: RequestCallback)
        fun loadBlog(callback: RequestCallback)
        fun getAddress(callback: RequestCallback)
        fun getRating(callback: RequestCallback)
        fun getNotificationCount(callback: RequestCallback)
        fun getDefaultAddress(callback: RequestCallback)
        /**
         * A null categoryId is allowed here, and how it shapes the banner request is left to the
         * implementation.
         */
        fun loadBanner(categoryId: Int?, callback: RequestCallback)
        fun loadTips(callback: RequestCallback)
        fun loadInformation(callback: RequestCallback)
        fun loadCategories(callback: RequestCallback)
        fun loadKlikKuponBanner(callback: RequestCallback)
        fun loadVideo(callback: RequestCallback)
        /**
         * Unlike the other methods, loadTestimoni and loadService return their lists
         * synchronously. These match the feedback and service lists that View.loadData expects.
         */
        fun loadTestimoni(): List<Testimoni>
        fun loadService(): List<Type>
        fun saveFeedback(form: FeedbackForm, callback: RequestCallback)
        fun loadServices(regionId: Int?, callback: RequestCallback)
        fun getPopupAds(callback: RequestCallback)
        fun loadProducts(callback: RequestCallback)
        fun loadServiceRegions(callback: RequestCallback)
    }

    interface Presenter {
        fun loadData()
        fun loadBanner(categoryId: Int?)
        fun checkInformation()
        /**
         * Takes an order id, an overall rating, four per-aspect scores and a free-text comment.
         * The tip is nullable, so feedback can be saved without one.
         */
        fun saveFeedback(
            id: Int,
            rating: Int,
            ontime: Int,
            quality: Int,
            attitude: Int,
            grooming: Int,
            comment: String,
            tip: CleanerTips?
        )

        fun getPopupAds()
        /**
         * The Presenter receives an address id here, whereas Interactor.loadServices takes a
         * region id.
         */
        fun loadServices(addressId: Int?)
    }

    interface View : IBaseView {
        /**
         * Delivers three lists in a single call, so the View receives the promos, testimonials and
         * service types together.
         */
        fun loadData(
            data: List<PromoVoucherResponse>,
            feedback: List<Testimoni>,
            service: List<Type>
        )

        fun loadPopupAds(data: PopupAdsResponse)
        fun loadAccount(profile: AccountResponse)
        fun loadGiftBanner(data: List<GiftVoucherResponse>)
        fun loadAddress(data: List<AddressResponse>)
        fun loadInformation(information: InformationResponse)
        fun setDefaultAddress(data: AddressResponse)
        fun loadTips(data: List<CleanerTips>)
        fun loadBlog(data: BlogResponse)
        fun loadRating(data: List<NeedRatingResponse>)
        fun loadCategory(data: List<CategoryResponse>)
        fun loadBanner(data: List<PromoVoucherResponse>)
        fun loadNotificationCount(data: NotificationCount)
        /**
         * emptyGiftBanner and errorInformation take no data, pairing with loadGiftBanner and
         * loadInformation for the cases where there is nothing to show.
         */
        fun emptyGiftBanner()
        fun errorInformation()
        fun loadServices(services: List<ServiceTypeResponse>)
        fun loadVideo(data: List<VideoResponse>)
        fun loadProducts(data: List<ProductResponse>)
        fun loadServiceRegions(regions: List<ServiceRegionResponse>)
    }
}
