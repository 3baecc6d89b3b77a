/*
 * Declares the three roles of a pest-control order screen: a Presenter the screen drives, a View
 * that receives loaded data, and an Interactor that issues the backend requests. Each Interactor
 * method reports back through a RequestCallback, and the Presenter turns those callbacks into View
 * calls.
 */
package com.ixdalix.android.domain.order.petscontrol

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.PriceCheckForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.PaymentResponse
import com.ixdalix.android.service.rest.response.order.PriceResponse
import com.ixdalix.android.service.rest.response.service.ServiceItemResponse

interface PestControlContract {
    interface Presenter {
        fun initData(id: Int)
        fun checkPrice(form : PriceCheckForm)
        /**
         * Unlike the other Presenter methods, this one takes the caller's own callback, so the
         * promo result goes straight back to the caller instead of through a View method.
         */
        fun checkPromo(form: CheckPromoForm, requestCallback: RequestCallback)
        fun getServices(id: Int, regionId : Int)
    }

    interface View : IBaseView {
        fun setPayment(payments : List<PaymentResponse>)
        fun setDefaultAddress(data: AddressResponse)
        fun setPrice(resp: PriceResponse)
        fun errorInit()
        fun setServiceItems(data: List<ServiceItemResponse>)
    }

    interface Interactor : IBaseInteractor {
        fun getPayment(id: Int, callback: RequestCallback)
        fun getPrice(form: PriceCheckForm, callback: RequestCallback)
        fun getDefaultAddress(callback: RequestCallback)
        fun getPromo(form: CheckPromoForm, callback: RequestCallback)
        fun getServiceItem(id: Int, regionId: Int, callback: RequestCallback)
    }
}
