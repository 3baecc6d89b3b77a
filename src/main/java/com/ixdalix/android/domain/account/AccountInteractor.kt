/*
 * Turns each account-screen request into an ApiService call and passes it, with the stored context
 * and the caller's callback, to handleRequest from BaseInteractor, which delivers the result to
 * that callback.
 */
package com.ixdalix.android.domain.account

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.profile.FormUpload

class AccountInteractor(val context: Context) : BaseInteractor(), AccountContract.Interactor {

    /**
     * Built once per interactor; since the fragment makes a new interactor on each init, each load
     * also gets a new service.
     */
    private val apiService = ApiService.create(context)

    override fun loadData(callback: RequestCallback) {
        handleRequest(apiService.getProfile(), context, callback)
    }

    override fun getNotificationCount(callback: RequestCallback) {
        handleRequest(apiService.getNotificationCount(), context, callback)
    }

    override fun logout(callback: RequestCallback) {
        handleRequest(apiService.logout(), context, callback)
    }

    override fun uploadProfile(form: FormUpload, callback: RequestCallback){
        handleRequest(apiService.uploadProfile(form), context, callback)
    }
}
