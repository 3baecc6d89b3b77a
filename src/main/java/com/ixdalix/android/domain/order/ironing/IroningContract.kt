/*
 * Declares the three roles of the ironing order screen. The Presenter takes requests from the
 * screen, asks the Interactor for data, and pushes typed results back through View. Interactor
 * methods return nothing and report through a RequestCallback, so results arrive later in
 * callbacks.
 */
package com.ixdalix.android.domain.order.ironing

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.PriceCheckForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.PaymentResponse
import com.ixdalix.android.service.rest.response.order.PriceDuration
import com.ixdalix.android.service.rest.response.order.PriceResponse

interface IroningContract {
    interface View : IBaseView {
        fun setPrice(resp: PriceResponse)
        fun setDefaultAddress(data: AddressResponse)
        fun setPayment(payments: List<PaymentResponse>)
        fun setDuration(durations: List<PriceDuration>)
        fun errorInit()
    }

    interface Presenter {
        fun checkPrice(form: PriceCheckForm)
        /**
         * Unlike the other methods, the caller passes its own callback, so promo results go back
         * to that caller rather than to a View method.
         */
        fun checkPromo(form: CheckPromoForm, requestCallback: RequestCallback)
        fun initData(id:Int)
        fun getDuration(id: Int, regionId: Int)
    }

    interface Interactor : IBaseInteractor{
        fun getPrice(form: PriceCheckForm, callback: RequestCallback)
        fun getDefaultAddress(callback: RequestCallback)
        fun getPromo(form: CheckPromoForm, callback: RequestCallback)
        fun getDuration(id: Int, regionId: Int, callback: RequestCallback)
        fun getPayment(id: Int, callback: RequestCallback)
    }
}
