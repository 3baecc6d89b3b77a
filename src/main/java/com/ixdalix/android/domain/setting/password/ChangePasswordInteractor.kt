/*
 * Sends a password update through an ApiService created anew on each call. handleRequest from
 * BaseInteractor runs the request and reports the result to the given callback.
 */
package com.ixdalix.android.domain.setting.password

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.profile.FormPassword

class ChangePasswordInteractor(val context: Context) : BaseInteractor(), ChangePasswordContract.Interactor {

    override fun savePassword(form: FormPassword, callback: RequestCallback) {
        handleRequest(ApiService.create(context).updatePassword(form), context, callback)
    }


}
