/*
 * Adapts the Interactor contract to ApiService: every method builds one ApiService call from its
 * arguments and hands that call, together with the stored context and the caller's callback, to
 * the inherited handleRequest. No state is kept apart from the ApiService created for this
 * instance, so the methods can be called in any order and any number of times.
 */
package com.ixdalix.android.domain.order.foggingdisinfectant

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.order.PriceCheckForm
import com.ixdalix.android.service.rest.form.promo.AvailablePromoForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm

class DisinfectantCleaningInteractor(val context: Context) : BaseInteractor(), DisinfectantCleaningContract.Interactor {

    /**
     * Created once from the constructor context and shared by every request made through this
     * instance.
     */
    private val apiService: ApiService = ApiService.create(context)

    /**
     * Several contract names differ from the endpoint they reach: getPrice uses checkPrice,
     * getPaket uses getItemList, getPromo uses checkPromo and getTips uses getOrderTips.
     */
    override fun getPrice(form: PriceCheckForm, callback: RequestCallback) {
        handleRequest(apiService.checkPrice(form), context, callback)
    }

    override fun getDefaultAddress(callback: RequestCallback) {
        handleRequest(apiService.getDefaultAddress(), context, callback)
    }

    override fun getPaket(id: Int, regionId: Int, callback: RequestCallback) {
        handleRequest(apiService.getItemList(id, regionId), context, callback)
    }

    override fun getPayment(id: Int, callback: RequestCallback) {
        handleRequest(apiService.getPaymentMethod(id), context, callback)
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

    override fun getAvailablePromo(form: AvailablePromoForm, callback: RequestCallback) {
        handleRequest(apiService.availablePromo(form), context, callback)
    }

    override fun getInsuranceInfo(callback: RequestCallback) {
        handleRequest(apiService.getInsuranceInfo(), context, callback)
    }

    override fun getTips(id: Int, callback: RequestCallback) {
        handleRequest(apiService.getOrderTips(id), context, callback)
    }
}
