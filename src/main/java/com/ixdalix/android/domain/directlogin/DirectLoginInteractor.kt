/*
 * Sends the phone number and channel type to the ApiService direct call.
 * BaseInteractor.handleRequest then deals with the response and calls the matching callback
 * method.
 */
package com.ixdalix.android.domain.directlogin

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class DirectLoginInteractor(val context: Context) : BaseInteractor(), DirectLoginContract.Interactor {

    override fun requestLogin(phone: String, type: String, callback: RequestCallback) {
        handleRequest(ApiService.create(context).direct(phone, type), context, callback)
    }
}
