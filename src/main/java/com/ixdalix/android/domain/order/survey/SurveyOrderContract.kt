/*
 * Declares the view, presenter and interactor roles for the survey order screen. The presenter
 * receives user actions, asks the interactor for data through RequestCallback, and pushes the
 * results to the view. The view methods are one-to-one sinks for the data the interactor can
 * fetch: addresses, services, prices, tips, insurance info, promos, deep-package items and generic
 * payment options.
 */
package com.ixdalix.android.domain.order.survey

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.SurveyPriceCheckForm
import com.ixdalix.android.service.rest.form.promo.AvailablePromoForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.InsuranceInfoResponse
import com.ixdalix.android.service.rest.response.order.PriceResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse
import com.ixdalix.android.service.rest.response.promo.AvailablePromoResponse
import com.ixdalix.android.service.rest.response.service.DeepServiceItemResponse
import com.ixdalix.android.service.rest.response.service.ServiceItemResponse

interface SurveyOrderContract {
    /**
     * Callbacks the presenter uses to fill the screen; errorInit signals that initial loading
     * failed.
     */
    interface View : IBaseView {
        fun loadAvailablePromo(data: AvailablePromoResponse)
        fun loadAddress(data: MutableList<AddressResponse>)
        fun setServices(item: ServiceItemResponse)
        fun errorInit()
        fun setPrice(resp: PriceResponse)
        /**
         * Tips may be null, so implementations must handle a missing value.
         */
        fun loadTips(tips: String?)
        fun loadInfo(data: InsuranceInfoResponse)
        fun setDefaultAddress(data: AddressResponse)
        fun loadDeepPackageItems(data: MutableList<DeepServiceItemResponse>)
        fun setGenericPayment(data: MutableList<PaymentGenericResponse>)
    }

    interface Presenter {
        /**
         * categoryId is optional, unlike the required id.
         */
        fun initData(id: Int, categoryId: Int?)
        fun getServices(id: Int, regionId: Int)
        fun checkPrice(form: SurveyPriceCheckForm)
        /**
         * Takes its own callback, so the promo check result goes to the caller instead of a View
         * method.
         */
        fun checkPromo(form: CheckPromoForm, requestCallback: RequestCallback)
        /**
         * All three filters are passed individually; branchId and price may be null.
         */
        fun loadPromo(type:Int,branchId:Int?,price:String?)
        fun loadDeepItems(id: Int, regionId: Int)
    }

    /**
     * Each method starts one request and reports it through the supplied callback.
     */
    interface Interactor : IBaseInteractor {
        fun getDefaultAddress(callback: RequestCallback)
        fun getAddress(id: Int, callback: RequestCallback)
        fun getPrice(form: SurveyPriceCheckForm, callback: RequestCallback)
        fun getTips(id: Int, callback: RequestCallback)
        fun getInsuranceInfo(callback: RequestCallback)
        fun getPromo(form: CheckPromoForm, callback: RequestCallback)
        fun getAvailablePromo(form: AvailablePromoForm,callback: RequestCallback)
        fun getServices(id: Int, regionId: Int, callback: RequestCallback)
        fun getGenericPayment(id: Int, callback: RequestCallback)
        fun getDeepItems(id: Int, regionId: Int, callback: RequestCallback)
    }
}
