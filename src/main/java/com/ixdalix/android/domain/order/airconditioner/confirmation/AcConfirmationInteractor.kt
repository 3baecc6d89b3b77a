/*
 * Each method wraps one ApiService request in handleRequest, passing the stored context and the
 * caller's callback, so results come back through the RequestCallback rather than as return
 * values. The ApiService is built once from the context when the interactor is constructed and is
 * shared by all three calls.
 */
package com.ixdalix.android.domain.order.airconditioner.confirmation

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm

class AcConfirmationInteractor(context: Context) : BaseInteractor(), AcConfirmationContract.Interactor {

    val context: Context = context
    val apiService = ApiService.create(context)

    override fun loadProfile(callback: RequestCallback) = handleRequest(apiService.getProfile(), context, callback)

    override fun saveOrder(form: LoginOrderForm, callback: RequestCallback) = handleRequest(apiService.saveOrder(form), context, callback)

    override fun saveGuest(form: GuestOrderForm, callback: RequestCallback) = handleRequest(apiService.saveGuestOrder(form), context, callback)

}
