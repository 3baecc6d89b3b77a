/*
 * Runs the confirmation screen's network requests. Each method passes the matching ApiService call
 * to BaseInteractor.handleRequest, along with the stored context and the caller's callback, so
 * results reach the presenter only through that callback.
 */
package com.ixdalix.android.domain.order.wetvacuum.confirmation

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm

class WetConfirmationInteractor(val context: Context) : BaseInteractor(), WetConfirmationContract.Interactor {

    /**
     * Created once when the interactor is built and shared by all three requests.
     */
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
