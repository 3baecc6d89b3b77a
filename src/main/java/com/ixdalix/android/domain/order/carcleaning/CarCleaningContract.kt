/*
 * Declares the three roles of the car cleaning order screen in a view, presenter and interactor
 * split. The presenter takes ids, forms and price strings from the screen. The interactor turns
 * these into requests whose results come back through a RequestCallback, and the view receives
 * data through its load and set methods. Car types and brands are the only lookups returned
 * directly rather than through a callback.
 */
package com.ixdalix.android.domain.order.carcleaning

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.local.domain.carbrand.model.CarBrandData
import com.ixdalix.android.service.local.domain.carbrand.model.CarTypeData
import com.ixdalix.android.service.rest.form.order.PriceCheckForm
import com.ixdalix.android.service.rest.form.promo.AvailablePromoForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.InsuranceInfoResponse
import com.ixdalix.android.service.rest.response.order.PaymentResponse
import com.ixdalix.android.service.rest.response.order.PriceResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse
import com.ixdalix.android.service.rest.response.promo.AvailablePromoResponse
import com.ixdalix.android.service.rest.response.service.ServiceItemResponse

interface CarCleaningContract {

    /**
     * Every method here takes data in and returns nothing, so results flow from the presenter to
     * the view only through these calls.
     */
    interface View : IBaseView {
        fun loadAvailablePromo(data: AvailablePromoResponse)

        fun loadAddress(data: MutableList<AddressResponse>)

        fun loadTips(tips: String?)

        fun loadInfo(data: InsuranceInfoResponse)

        /**
         * Types and brands arrive together in one call, matching the two synchronous getters on
         * Interactor.
         */
        fun setCarInformations(types: MutableList<CarTypeData>, brands: MutableList<CarBrandData>)

        fun setDefaultAddress(data: AddressResponse)

        fun setCarItems(items: MutableList<ServiceItemResponse>)

        fun setPayment(payments: MutableList<PaymentResponse>)

        fun setGenericPayment(data: MutableList<PaymentGenericResponse>)

        /**
         * Receives the result of a price check, which is built from a PriceCheckForm passed to
         * Presenter.checkPrice.
         */
        fun setPrice(resp: PriceResponse)

        fun errorInit()
    }

    /**
     * Of these methods, only checkPromo takes a RequestCallback, so its result can go straight
     * back to the caller instead of through a View method.
     */
    interface Presenter {
        fun initData(id: Int)

        /**
         * branchId and price are nullable, so a promo lookup can be asked for with only the type.
         */
        fun loadPromo(type: Int, branchId: Int?, price: String?)

        fun getServices(id: Int, regionId: Int)

        fun checkPrice(form: PriceCheckForm)

        fun checkPromo(form: CheckPromoForm, requestCallback: RequestCallback)
    }

    /**
     * All methods except getTypes and getBrands return nothing and hand their outcome to the
     * callback they are given.
     */
    interface Interactor : IBaseInteractor {
        fun getDefaultAddress(callback: RequestCallback)

        fun getAddress(id: Int, callback: RequestCallback)

        fun getServiceItem(id: Int, regionId: Int, callback: RequestCallback)

        fun getPrice(form: PriceCheckForm, callback: RequestCallback)

        fun getPayment(id: Int, callback: RequestCallback)

        fun getPromo(form: CheckPromoForm, callback: RequestCallback)

        /**
         * Returns a value with no callback, so callers get the result on the same call.
         */
        fun getTypes(): List<CarTypeData>

        fun getBrands(): List<CarBrandData>

        fun getAvailablePromo(form: AvailablePromoForm, callback: RequestCallback)

        fun getInsuranceInfo(callback: RequestCallback)

        fun getTips(id: Int, callback: RequestCallback)

        fun getGenericPayment(id: Int, callback: RequestCallback)
    }
}
