/*
 * Wraps the screen's three `ApiService` requests. Each method builds a call and hands it, together
 * with the context and callback, to `BaseInteractor.handleRequest`, so results arrive later on the
 * callback.
 */
package com.ixdalix.android.domain.order.common.confirmation

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.order.LoginOrderForm

class OrderConfirmationInteractor(val context: Context) : BaseInteractor(),
    OrderConfirmationContract.Interactor {
    /**
     * Created once per interactor from the constructor's context and shared by all three requests.
     */
    val apiService =
        ApiService.create(context)

    override fun loadProfile(callback: RequestCallback) {
        val call = apiService.getProfile()
        handleRequest(call, context, callback)
    }

    override fun getInfo(serviceTypeId: Int?, callback: RequestCallback) {
        val call = apiService.getOrderConfirmTips(serviceTypeId)
        handleRequest(call, context, callback)
    }

    override fun saveOrder(form: LoginOrderForm, callback: RequestCallback) {
        val call = apiService.saveOrder(form)
        handleRequest(call, context, callback)
    }
}
