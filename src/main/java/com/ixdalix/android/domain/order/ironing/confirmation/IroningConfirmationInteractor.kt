/*
 * Turns each confirmation request into an ApiService call and passes it, with the context and the
 * caller's callback, to BaseInteractor's handleRequest. It holds one ApiService built from the
 * context when the interactor is created. It does no response handling of its own, so whatever
 * handleRequest does decides which callback method fires.
 */
package com.ixdalix.android.domain.order.ironing.confirmation

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm

class IroningConfirmationInteractor (val context: Context): BaseInteractor(), IroningConfirmationContract.Interactor {

    val apiService: ApiService = ApiService.create(context)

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
