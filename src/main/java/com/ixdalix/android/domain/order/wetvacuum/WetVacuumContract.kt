/*
 * Declares the three roles of the wet vacuum order screen. The View receives the default address,
 * service items, payment methods and price. The Interactor issues the REST requests through
 * callbacks, and the Presenter connects the two.
 */
package com.ixdalix.android.domain.order.wetvacuum

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.PriceCheckForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.PaymentResponse
import com.ixdalix.android.service.rest.response.order.PriceResponse
import com.ixdalix.android.service.rest.response.service.ServiceItemResponse

interface WetVacuumContract {

    interface View: IBaseView {
        fun setDefaultAddress(data: AddressResponse)
        fun setServiceItems(data: List<ServiceItemResponse>)
        fun setPayment(payments: List<PaymentResponse>)
        fun errorInit()
        fun setPrice(resp: PriceResponse)
    }

    /**
     * Each request returns nothing and reports its outcome asynchronously through the given
     * RequestCallback.
     */
    interface Interactor: IBaseInteractor {
        fun getDefaultAddress(callback: RequestCallback)
        fun getServiceItem(id: Int, regionId: Int, callback: RequestCallback)
        fun getPayment(id: Int, callback: RequestCallback)
        fun getPrice(form: PriceCheckForm, callback: RequestCallback)
        fun getPromo(form: CheckPromoForm, callback: RequestCallback)
    }

    interface Presenter {
        fun initData(id: Int)
        fun getServices(id: Int, regionId: Int)
        fun checkPrice(form: PriceCheckForm)
        /**
         * Unlike the other presenter methods, checkPromo hands its result to the caller's callback
         * instead of to the View.
         */
        fun checkPromo(form: CheckPromoForm, requestCallback: RequestCallback)
    }

}
