/*
 * Performs the logout request by building the API service from the stored context. It passes the
 * logout call and the callback to the inherited handleRequest, through which the result reaches
 * the presenter.
 */
package com.ixdalix.android.domain.setting

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class SettingInteractor(val context: Context) : BaseInteractor(), SettingContract.Interactor {

    override fun logout(callback: RequestCallback) {
        handleRequest(ApiService.create(context).logout(), context, callback)
    }

}
