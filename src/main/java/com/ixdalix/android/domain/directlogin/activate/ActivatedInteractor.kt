/*
 * Maps each contract call onto one request from an ApiService built with the given context, and
 * hands it, with the context and callback, to the inherited handleRequest. save posts an
 * ActivateForm, getAccount fetches the profile, and sendToken wraps the token in an FcmForm.
 */
package com.ixdalix.android.domain.directlogin.activate

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.direct.ActivateForm
import com.ixdalix.android.service.rest.form.login.FcmForm

class ActivatedInteractor(val context: Context): BaseInteractor(), ActivatedContract.Interactor {
    private val apiService: ApiService = ApiService.create(context)

    override fun sendToken(token: String, callback: RequestCallback) {
        handleRequest(apiService.updateFcm(FcmForm(token)), context, callback)
    }

    override fun save(form: ActivateForm, callback: RequestCallback) {
        handleRequest(apiService.activateUser(form), context, callback)
    }

    override fun getAccount(callback: RequestCallback) {
        handleRequest(apiService.getProfile(), context, callback)
    }
}
