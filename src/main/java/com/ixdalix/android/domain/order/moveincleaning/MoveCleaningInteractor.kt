/*
 * Maps each Interactor call to one ApiService request and passes it to the inherited
 * handleRequest, together with the context and the caller's callback. Nothing here parses, caches
 * or changes the results, so every response type is decided by the caller.
 */
package com.ixdalix.android.domain.order.moveincleaning

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.order.PriceCheckForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm

class MoveCleaningInteractor(val context: Context) : BaseInteractor(), MoveCleaningContract.Interactor {

    val apiService: ApiService

    /**
     * One ApiService is built per interactor, from the Context given to the constructor, and every
     * call below reuses it.
     */
    init {
        apiService = ApiService.create(context)
    }
    override fun getPrice(form: PriceCheckForm, callback: RequestCallback) {
        handleRequest(apiService.checkPrice(form), context, callback)
    }

    override fun getDefaultAddress(callback: RequestCallback) {
        handleRequest(apiService.getDefaultAddress(), context, callback)
    }

    override fun getPromo(form: CheckPromoForm, callback: RequestCallback) {
        handleRequest(apiService.checkPromo(form), context, callback)
    }

    /**
     * Despite its name, this requests the payment methods for the given id.
     */
    override fun init(id: Int, callback: RequestCallback) {
        handleRequest(apiService.getPaymentMethod(id), context, callback)
    }

    override fun getDuration(id: Int, regionId: Int, callback: RequestCallback) {
        handleRequest(apiService.getPriceDuration(id, regionId), context, callback)
    }
}
