/*
 * Loads and updates the profile through one ApiService, created when the interactor is built and
 * reused for both calls. handleRequest from BaseInteractor runs each request and reports to the
 * callback.
 */
package com.ixdalix.android.domain.setting.profile

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.profile.FormUpdate

class EditProfileInteractor(val context: Context) : BaseInteractor(), EditProfileContract.Interactor {

    /**
     * Built once per interactor from the given context, unlike the password interactor, which
     * creates one per call.
     */
    val apiService = ApiService.create(context)

    override fun loadAccount(callback: RequestCallback) {
        handleRequest(apiService.getProfile(), context, callback)
    }

    override fun saveData(form: FormUpdate, callback: RequestCallback) {
        handleRequest(apiService.updateProfile(form), context, callback)
    }


}
