/*
 * Maps each interactor request onto one ApiService call. It passes that call, the context and the
 * caller's callback to the inherited handleRequest, which reports the outcome to the callback. The
 * only state is the context and one ApiService built from it, so the methods can be called in any
 * order.
 */
package com.ixdalix.android.domain.order.hydrocleaning

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.order.PriceCheckForm
import com.ixdalix.android.service.rest.form.promo.AvailablePromoForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm

class HydroCleaningInteractor(val context: Context) : BaseInteractor(), HydroCleaningContract.Interactor {
    /**
     * Built once when the interactor is constructed and reused for every request.
     */
    val apiService = ApiService.create(context)

    override fun getDefaultAddress(callback: RequestCallback) {
        handleRequest(apiService.getDefaultAddress(), context, callback)
    }

    override fun getPayment(id: Int, callback: RequestCallback) {
        handleRequest(apiService.getPaymentMethod(id), context, callback)
    }

    /**
     * Both ids are passed through unchanged. The presenter passes 0 as regionId when the default
     * address request fails.
     */
    override fun getServiceItem(id: Int, regionId: Int, callback: RequestCallback) {
        handleRequest(apiService.getItemList(id, regionId), context, callback)
    }

    override fun getPrice(form: PriceCheckForm, callback: RequestCallback) {
        handleRequest(apiService.checkPrice(form), context, callback)
    }

    override fun getPromo(form: CheckPromoForm, callback: RequestCallback) {
        handleRequest(apiService.checkPromo(form), context, callback)
    }

    override fun getGenericPayment(id: Int, callback: RequestCallback) {
        handleRequest(apiService.getPaymentGeneric(id), context, callback)
    }

    override fun getAddress(id: Int, callback: RequestCallback) {
        handleRequest(apiService.getAddress(id), context, callback)
    }

    override fun getAvailablePromo(
        form: AvailablePromoForm,
        callback: RequestCallback
    ) {
        handleRequest(apiService.availablePromo(form),context,callback)
    }

    override fun getInsuranceInfo(callback: RequestCallback) {
        handleRequest(apiService.getInsuranceInfo(), context, callback)
    }

    /**
     * The id goes to the order tips endpoint, and the presenter reads the response data as a
     * String.
     */
    override fun getTips(id: Int, callback: RequestCallback) {
        handleRequest(apiService.getOrderTips(id), context, callback)
    }
}
