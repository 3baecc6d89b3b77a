/*
 * Groups the three roles of one order screen: a View that only receives finished data, a Presenter
 * that the screen calls to start work, and an Interactor that performs each request. Presenter
 * methods call Interactor methods, which report their outcome through a RequestCallback instead of
 * returning it, and the Presenter then pushes the typed result into one of the View setters.
 */
package com.ixdalix.android.domain.order.foggingdisinfectant

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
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

interface DisinfectantCleaningContract {
    /**
     * Each setter receives data already cast by the presenter, and errorInit is raised when the
     * first request of initData fails.
     */
    interface View : IBaseView {
        fun setDefaultAddress(data: AddressResponse)
        fun loadAddress(data: List<AddressResponse>)
        fun setPackage(packages: List<ServiceItemResponse>)
        /**
         * Nullable because the presenter passes null when the tips request fails.
         */
        fun loadTips(tips: String?)
        fun setGenericPayment(data: List<PaymentGenericResponse>)
        fun errorInit()
        fun setPayment(payments: List<PaymentResponse>)
        fun loadAvailablePromo(data: AvailablePromoResponse)
        fun setPrice(resp: PriceResponse)
        fun loadInfo(data: InsuranceInfoResponse)
    }

    interface Presenter {
        fun checkPromo(form: CheckPromoForm, requestCallback: RequestCallback)
        /**
         * initData calls this with its own id as the type and null for both branchId and price.
         */
        fun loadPromo(type: Int, branchId: Int?, price: String?)
        fun checkPrice(form: PriceCheckForm)
        fun initData(id: Int)
        /**
         * The presenter also calls this with regionId 0 when the default address cannot be loaded.
         */
        fun getPackage(id: Int, regionId: Int)
    }

    /**
     * Every method starts exactly one request and delivers the response or error only through the
     * given callback.
     */
    interface Interactor : IBaseInteractor {
        fun getAddress(id: Int, callback: RequestCallback)
        fun getDefaultAddress(callback: RequestCallback)
        fun getPaket(id: Int, regionId: Int, callback: RequestCallback)
        fun getGenericPayment(id: Int, callback: RequestCallback)
        fun getPayment(id: Int, callback: RequestCallback)
        fun getAvailablePromo(form: AvailablePromoForm, callback: RequestCallback)
        fun getPromo(form: CheckPromoForm, callback: RequestCallback)
        fun getPrice(form: PriceCheckForm, callback: RequestCallback)
        fun getInsuranceInfo(callback: RequestCallback)
        fun getTips(id: Int, callback: RequestCallback)
    }
}
