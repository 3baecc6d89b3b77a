/*
 * Declares the contract for an order screen: the View displays a price, a default address, payment
 * methods and durations; the Presenter accepts the screen's requests; the Interactor makes the
 * matching remote calls. Each Interactor call reports through a RequestCallback, and the Presenter
 * passes the results on to the View's setters.
 */
package com.ixdalix.android.domain.order.moveincleaning

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.PriceCheckForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.PaymentResponse
import com.ixdalix.android.service.rest.response.order.PriceDuration
import com.ixdalix.android.service.rest.response.order.PriceResponse

interface MoveCleaningContract {
    interface Interactor : IBaseInteractor {
        fun getPrice(form: PriceCheckForm, callback: RequestCallback)
        fun getDefaultAddress(callback: RequestCallback)
        fun getPromo(form: CheckPromoForm, callback: RequestCallback)
        /**
         * The presenter treats the result of this call as the list of payment methods.
         */
        fun init(id: Int, callback: RequestCallback)
        fun getDuration(id: Int, regionId: Int, callback: RequestCallback)
    }

    interface Presenter {
        fun checkPrice(form: PriceCheckForm)
        /**
         * Unlike the other Presenter calls, the result goes to the caller's own callback instead
         * of a View setter.
         */
        fun checkPromo(form: CheckPromoForm, requestCallback: RequestCallback)
        fun initData(id: Int)
        fun getDuration(id: Int, regionId: Int)
    }

    interface View : IBaseView {
        fun setPrice(resp: PriceResponse)
        fun setDefaultAddress(data: AddressResponse)
        fun setPayment(payments: List<PaymentResponse>)
        fun errorInit()
        fun setDuration(durations: List<PriceDuration>)
    }
}
