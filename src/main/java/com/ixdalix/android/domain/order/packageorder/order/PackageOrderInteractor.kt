/*
 * Turns each interactor call into an ApiService request and passes it, with the context and the
 * caller's callback, to the inherited handleRequest. No method keeps results or state of its own.
 * The presenter gets every response or error through its callback.
 */
package com.ixdalix.android.domain.order.packageorder.order

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.order.PackagePriceCheckForm

class PackageOrderInteractor(val context: Context) : BaseInteractor(), PackageOrderContract.Interactor {
    /**
     * Built once per interactor from the constructor context and shared by every request method.
     */
    val apiService: ApiService = ApiService.create(context)

    override fun checkPrice(form: PackagePriceCheckForm, callback: RequestCallback) {
        // The form is sent as given; no field is checked here.
        handleRequest(apiService.checkPackPrice(form), context, callback)
    }

    override fun getGenericPayment(id: Int, callback: RequestCallback) {
        handleRequest(apiService.getPaymentGeneric(id), context, callback)
    }

    override fun getAddress(id: Int, callback: RequestCallback) {
        handleRequest(apiService.getAddress(id), context, callback)
    }

    override fun loadPackageData(id: Int, callback: RequestCallback) {
        handleRequest(apiService.getPackageList(id), context, callback)
    }

    override fun getInsuranceInfo(callback: RequestCallback) {
        handleRequest(apiService.getInsuranceInfo(), context, callback)
    }

    override fun getTips(id: Int, callback: RequestCallback) {
        handleRequest(apiService.getOrderTips(id), context, callback)
    }

    override fun getPayment(id: Int, callback: RequestCallback) {
        handleRequest(apiService.getPaymentMethod(id), context, callback)
    }

    override fun getDefaultAddress(callback: RequestCallback) {
        handleRequest(apiService.getDefaultAddress(), context, callback)
    }

    override fun loadPackageItem(id: Int, callback: RequestCallback) {
        handleRequest(apiService.getPackageItem(id), context, callback)
    }
}
