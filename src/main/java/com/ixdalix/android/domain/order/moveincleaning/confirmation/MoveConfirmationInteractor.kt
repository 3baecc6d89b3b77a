/*
 * Wraps three ApiService calls: profile fetch, order save and guest order save. Each call is
 * passed to the inherited handleRequest together with the context and the caller's callback.
 */
package com.ixdalix.android.domain.order.moveincleaning.confirmation

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm

class MoveConfirmationInteractor(val context: Context) : BaseInteractor(),
    MoveConfirmationContract.Interactor {
    /**
     * Created once per interactor from the context and shared by all three requests.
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
