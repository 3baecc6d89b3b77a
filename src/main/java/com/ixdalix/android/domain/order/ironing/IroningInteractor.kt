/*
 * Implements the ironing Interactor by passing each call's ApiService request, the Context and the
 * caller's callback to handleRequest from BaseInteractor. No method transforms data or keeps
 * state; each one only picks the endpoint and forwards its arguments unchanged.
 */
package com.ixdalix.android.domain.order.ironing

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.order.PriceCheckForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm

class IroningInteractor(val context: Context) : BaseInteractor(),
    IroningContract.Interactor{
    /**
     * One ApiService is built from the Context when the interactor is created and is reused by
     * every request below.
     */
    private val apiService = ApiService.create(context)

    override fun getPrice(form: PriceCheckForm, callback: RequestCallback) {
        handleRequest(apiService.checkPrice(form), context, callback)
    }

    override fun getDefaultAddress(callback: RequestCallback) {
        handleRequest(apiService.getDefaultAddress(), context, callback)
    }

    override fun getPromo(form: CheckPromoForm, callback: RequestCallback) {
        handleRequest(apiService.checkPromo(form), context, callback)
    }

    override fun getDuration(id: Int, regionId: Int, callback: RequestCallback) {
        handleRequest(apiService.getPriceDuration(id, regionId), context, callback)
    }

    override fun getPayment(id: Int, callback: RequestCallback) {
        handleRequest(apiService.getPaymentMethod(id), context, callback)
    }
}
