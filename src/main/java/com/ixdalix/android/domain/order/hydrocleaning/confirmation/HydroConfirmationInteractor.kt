/*
 * Runs the confirmation screen's network calls: profile lookup, signed-in order save and guest
 * order save. Each builds its call on one shared ApiService and passes it to handleRequest with
 * the context and the caller's callback.
 */
package com.ixdalix.android.domain.order.hydrocleaning.confirmation

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm

class HydroConfirmationInteractor(val context: Context): BaseInteractor(), HydroConfirmationContract.Interactor {

    /**
     * Created once per interactor from the given context, so all three requests share this
     * service.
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
