/*
 * Performs the confirmation screen's requests through an ApiService created from the given
 * context. Each Interactor method maps to one ApiService call. It passes that call, the context
 * and the caller's callback to the inherited handleRequest.
 */
package com.ixdalix.android.domain.order.foggingdisinfectant.confirmation

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm

class DisinfectantConfirmationInteractor(val context: Context) : BaseInteractor(), DisinfectantConfirmationContract.Interactor {

    /**
     * Created once when the interactor is constructed and shared by all three methods.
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
