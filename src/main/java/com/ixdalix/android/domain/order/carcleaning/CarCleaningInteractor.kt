/*
 * Implements the car cleaning interactor by passing each request to the REST ApiService. The
 * resulting call, the Context and the caller's callback then go to the inherited handleRequest.
 * Car types and brands instead come from a CarBrandImpl built over the local cache and are
 * returned synchronously. Apart from the two services created at construction, no state is kept
 * between calls.
 */
package com.ixdalix.android.domain.order.carcleaning

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.local.CacheManager
import com.ixdalix.android.service.local.domain.carbrand.CarBrandImpl
import com.ixdalix.android.service.local.domain.carbrand.model.CarBrandData
import com.ixdalix.android.service.local.domain.carbrand.model.CarTypeData
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.order.PriceCheckForm
import com.ixdalix.android.service.rest.form.promo.AvailablePromoForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm

class CarCleaningInteractor(val context: Context) : BaseInteractor(),
    CarCleaningContract.Interactor {

    /**
     * Both services are created once per interactor from the same Context, so every request made
     * through this instance shares them.
     */
    val apiService: ApiService = ApiService.create(context)
    val carService: CarBrandImpl = CarBrandImpl(CacheManager.getCacheInstance(context))

    override fun getDefaultAddress(callback: RequestCallback) {
        // handleRequest receives the call object together with the context and callback. How
        // success and failure reach the callback is decided there, not in this class.
        handleRequest(apiService.getDefaultAddress(), context, callback)
    }

    override fun getServiceItem(id: Int, regionId: Int, callback: RequestCallback) {
        handleRequest(apiService.getItemList(id, regionId), context, callback)
    }

    override fun getPrice(form: PriceCheckForm, callback: RequestCallback) {
        handleRequest(apiService.checkPrice(form), context, callback)
    }

    override fun getPayment(id: Int, callback: RequestCallback) {
        handleRequest(apiService.getPaymentMethod(id), context, callback)
    }

    override fun getPromo(form: CheckPromoForm, callback: RequestCallback) {
        handleRequest(apiService.checkPromo(form), context, callback)
    }
    /**
     * Reads from the cache-backed CarBrandImpl instead of the network, so no callback is involved.
     */
    override fun getTypes(): List<CarTypeData> = carService.getTypes()

    override fun getBrands(): List<CarBrandData> = carService.getBrands()

    override fun getGenericPayment(id: Int, callback: RequestCallback) {
        handleRequest(apiService.getPaymentGeneric(id), context, callback)
    }

    /**
     * Looks up an address by id, unlike getDefaultAddress, which takes no argument.
     */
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
