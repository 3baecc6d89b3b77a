/*
 * Defines the three roles of the hydro-cleaning order screen. The Interactor starts each request
 * and reports only through a RequestCallback. The Presenter turns those results into calls on the
 * View. The View receives typed data such as prices, service items, addresses, payments, promos,
 * insurance info and tips.
 */
package com.ixdalix.android.domain.order.hydrocleaning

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

interface HydroCleaningContract {

    /**
     * The display side. Each setter receives data the presenter has already cast, and errorInit
     * signals that the first request of initData failed.
     */
    interface View : IBaseView {
        fun loadInfo(data:InsuranceInfoResponse)
        fun setServiceItems(data: List<ServiceItemResponse>)
        fun setPrice(resp: PriceResponse)
        fun setGenericPayment(data: List<PaymentGenericResponse>)
        fun setDefaultAddress(data: AddressResponse)
        fun loadAddress(data: List<AddressResponse>)
        fun setPayment(payments: List<PaymentResponse>)
        fun loadAvailablePromo(data: AvailablePromoResponse)
        /**
         * A null argument marks a failed tips request, not merely empty tips.
         */
        fun loadTips(tips: String?)
        fun errorInit()
    }

    interface Presenter{
        fun checkPrice(form: PriceCheckForm)
        fun checkPromo(form: CheckPromoForm, requestCallback: RequestCallback)
        fun getServices(id: Int, regionId: Int)
        /**
         * branchId and price may be null. initData passes null for both and passes its own id as
         * type.
         */
        fun loadPromo(type: Int, branchId: Int?, price: String?)
        fun initData(id: Int)
    }

    /**
     * Every method starts one request and returns nothing, so results arrive only through the
     * callback.
     */
    interface Interactor : IBaseInteractor{
        fun getServiceItem(id: Int, regionId: Int, callback: RequestCallback)
        fun getPrice(form: PriceCheckForm, callback: RequestCallback)
        fun getPromo(form: CheckPromoForm, callback: RequestCallback)
        fun getPayment(id: Int, callback: RequestCallback)
        fun getGenericPayment(id: Int, callback: RequestCallback)
        fun getDefaultAddress(callback: RequestCallback)
        fun getAddress(id: Int, callback: RequestCallback)
        fun getAvailablePromo(form: AvailablePromoForm, callback: RequestCallback)
        fun getInsuranceInfo(callback: RequestCallback)
        fun getTips(id: Int, callback: RequestCallback)
    }
}
