/*
 * Sends the wet vacuum order requests. Each method builds a call on one ApiService and passes it,
 * with the context and the caller's callback, to the inherited handleRequest, which reports the
 * outcome.
 */
package com.ixdalix.android.domain.order.wetvacuum

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.order.PriceCheckForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm

class WetVacuumInteractor(val context: Context): BaseInteractor(), WetVacuumContract.Interactor {

    /**
     * Created once per interactor from the constructor's context and shared by every request
     * method.
     */
    val apiService: ApiService = ApiService.create(context)

    override fun getDefaultAddress(callback: RequestCallback) {
        handleRequest(apiService.getDefaultAddress(), context, callback)
    }

    override fun getServiceItem(id: Int, regionId: Int, callback: RequestCallback) {
        // id and regionId are passed to getItemList unchanged and in the same order.
        handleRequest(apiService.getItemList(id, regionId), context, callback)
    }

    override fun getPayment(id: Int, callback: RequestCallback) {
        handleRequest(apiService.getPaymentMethod(id), context, callback)
    }

    override fun getPrice(form: PriceCheckForm, callback: RequestCallback) {
        handleRequest(apiService.checkPrice(form), context, callback)
    }

    override fun getPromo(form: CheckPromoForm, callback: RequestCallback) {
        handleRequest(apiService.checkPromo(form), context, callback)
    }


}
