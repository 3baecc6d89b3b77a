/*
 * Declares the view, presenter and interactor of the general cleaning order screen and the calls
 * that pass between them. The presenter turns user actions such as price checks, promo checks and
 * duration lookups into interactor requests. Each request reports back through a RequestCallback,
 * and the presenter then pushes the typed result into one of the view's setters.
 */
package com.ixdalix.android.domain.order.generalcleaning

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.PriceCheckForm
import com.ixdalix.android.service.rest.form.promo.AvailablePromoForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.InsuranceInfoResponse
import com.ixdalix.android.service.rest.response.order.PaymentResponse
import com.ixdalix.android.service.rest.response.order.PriceDuration
import com.ixdalix.android.service.rest.response.order.PriceResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse
import com.ixdalix.android.service.rest.response.promo.AvailablePromoResponse

interface GeneralCleaningContract {

    interface View: IBaseView {

        fun loadAvailablePromo(data: AvailablePromoResponse)

        fun setPrice(resp: PriceResponse)

        fun setDefaultAddress(data: AddressResponse)

        /**
         * Signals that the first data load failed; the presenter calls it when the generic payment
         * request errors, and in that case none of initData's other loads start.
         */
        fun errorInit()

        fun setGenericPayment(data: List<PaymentGenericResponse>)

        fun setPayment(payments: List<PaymentResponse>)

        fun loadInfo(data: InsuranceInfoResponse)

        /**
         * Receives null when the tips request fails, so implementations must handle missing text.
         */
        fun loadTips(tips: String?)

        fun setDuration(durations: List<PriceDuration>)

        fun loadAddress(data: List<AddressResponse>)

    }

    interface Presenter {

        /**
         * Unlike the other presenter calls, this one passes its result to the caller's callback
         * instead of a view method.
         */
        fun checkPromo(form: CheckPromoForm, requestCallback: RequestCallback)

        fun loadPromo(type: Int, branchId: Int?, price: String?)

        fun checkPrice(form: PriceCheckForm)

        /**
         * Starts the screen's data load for the given id; the presenter shows the order in which
         * the requests chain.
         */
        fun initData(id: Int)

        /**
         * regionId may be 0 when no default address could be loaded.
         */
        fun getDuration(id: Int, regionId: Int)

    }

    interface Interactor: IBaseInteractor {

        fun getPrice(form: PriceCheckForm, callback: RequestCallback)

        fun getDefaultAddress(callback: RequestCallback)

        fun getDuration(id: Int, regionId: Int, callback: RequestCallback)

        fun getPayment(id: Int, callback: RequestCallback)

        fun getPromo(form: CheckPromoForm, callback: RequestCallback)

        fun getGenericPayment(id: Int, callback: RequestCallback)

        fun getAddress(id: Int, callback: RequestCallback)

        fun getAvailablePromo(form: AvailablePromoForm, callback: RequestCallback)

        fun getInsuranceInfo(callback: RequestCallback)

        fun getTips(id: Int, callback: RequestCallback)

    }

}
