/*
 * Implements the survey order data access on top of one ApiService instance. Every method builds
 * the matching API call with its arguments and passes it, together with the context and the
 * caller's callback, to the inherited handleRequest. That inherited helper does all request
 * execution and response delivery. The class adds no state or logic of its own beyond choosing the
 * endpoint.
 */
package com.ixdalix.android.domain.order.survey

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.order.SurveyPriceCheckForm
import com.ixdalix.android.service.rest.form.promo.AvailablePromoForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm

class SurveyOrderInteractor(val context: Context) : BaseInteractor(), SurveyOrderContract.Interactor {
    /**
     * Created once per interactor from the constructor's context and reused by every request.
     */
    val apiService = ApiService.create(context)
    /**
     * The items come from the getItemList endpoint, scoped by service id and region.
     */
    override fun getServices(id: Int, regionId: Int, callback: RequestCallback) {
        handleRequest(apiService.getItemList(id, regionId), context, callback)
    }

    override fun getDefaultAddress(callback: RequestCallback) {
        handleRequest(apiService.getDefaultAddress(), context, callback)
    }

    /**
     * Price checks send the whole survey form in one call.
     */
    override fun getPrice(form: SurveyPriceCheckForm, callback: RequestCallback) {
        handleRequest(apiService.checkSurveyPrice(form), context, callback)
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
        handleRequest(apiService.availablePromo(form),context,callback)
    }

    override fun getInsuranceInfo(callback: RequestCallback) {
        handleRequest(apiService.getInsuranceInfo(),context,callback)
    }

    /**
     * Deep-package items are looked up by the same id and region pair as getServices.
     */
    override fun getDeepItems(id: Int, regionId: Int, callback: RequestCallback) {
        handleRequest(apiService.getDeepPackage(id,regionId),context,callback)
    }

    override fun getTips(id: Int, callback: RequestCallback) {
        handleRequest(apiService.getOrderTips(id), context, callback)
    }


}
