/*
 * Runs the two network requests for the confirmation screen. One ApiService is created per
 * interactor from the given context. Each method builds its request and passes it, with that
 * context and the caller's callback, to the inherited handleRequest, which delivers the result.
 */
package com.ixdalix.android.domain.order.packageorder.confirmation

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.order.PackageOrderForm

class PackageOrderConfirmInteractor(
        val context: Context
) : BaseInteractor(), PackageOrderConfirmContract.Interactor {

    val apiService = ApiService.create(context)

    override fun loadProfile(callback: RequestCallback) {
        val response = apiService.getProfile()
        handleRequest(response, context, callback)
    }

    override fun saveOrder(form: PackageOrderForm, callback: RequestCallback) {
        val response = apiService.savePackageOrder(form)
        handleRequest(response, context, callback)
    }

}
