/*
 * Maps each interactor call of the general cleaning screen onto one ApiService endpoint. Each
 * method passes the resulting request, the context and the caller's callback to handleRequest from
 * BaseInteractor. None of these methods parses a response or handles an error itself, so
 * handleRequest decides what the callback receives.
 */
package com.ixdalix.android.domain.order.generalcleaning

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.order.PriceCheckForm
import com.ixdalix.android.service.rest.form.promo.AvailablePromoForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm

class GeneralCleaningInteractor(
    val context: Context
): BaseInteractor(), GeneralCleaningContract.Interactor {

    /**
     * Built once from the context passed in, so every request from this interactor uses the same
     * service instance.
     */
    private val apiService = ApiService.create(context)

    override fun getPrice(form: PriceCheckForm, callback: RequestCallback) {
        handleRequest(apiService.checkPrice(form), context, callback)
    }

    override fun getDefaultAddress(callback: RequestCallback) {
        handleRequest(apiService.getDefaultAddress(), context, callback)
    }

    /**
     * The id and regionId go straight to the price duration endpoint; the presenter may send a
     * regionId of 0.
     */
    override fun getDuration(id: Int, regionId: Int, callback: RequestCallback) {
        handleRequest(apiService.getPriceDuration(id, regionId), context, callback)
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

    override fun getAddress(
        id: Int,
        callback: RequestCallback
    ) {
        handleRequest(apiService.getAddress(id), context, callback)

    }

    /**
     * The form carries a type, a branch id and a price; on the first load the presenter leaves the
     * branch id and price null.
     */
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
