/*
 * Each method passes one API call, built from a service created once per interactor, to the
 * inherited handleRequest along with the context and the caller's callback. The outcome then
 * reaches that RequestCallback.
 */
package com.ixdalix.android.domain.order.generalcleaning.confirmation

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm

class GeneralConfirmationInteractor(val context: Context) : BaseInteractor(),
    GeneralConfirmationContract.Interactor {

    /**
     * Built at construction and shared by all three requests, so every call uses the context given
     * to the constructor.
     */
    val apiService = ApiService.create(context)

    override fun loadProfile(callback: RequestCallback) {
        handleRequest(apiService.getProfile(), context, callback)
    }

    override fun saveOrder(form: LoginOrderForm, callback: RequestCallback) {
        handleRequest(apiService.saveOrder(form), context, callback)
    }

    override fun saveGuest(form: GuestOrderForm, callback: RequestCallback) {
        handleRequest(apiService.saveGuestOrder(form), context, callback)
    }
}
