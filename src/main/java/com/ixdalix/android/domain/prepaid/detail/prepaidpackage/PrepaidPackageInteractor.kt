/*
 * Fetches the prepaid package list for one type through ApiService. It passes the call, the
 * context and the callback to handleRequest from BaseInteractor.
 */
package com.ixdalix.android.domain.prepaid.detail.prepaidpackage

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class PrepaidPackageInteractor(val context: Context): BaseInteractor(), PrepaidPackageContract.Interactor {
    /**
     * Created once for each interactor, from the context given at construction.
     */
    private val apiService: ApiService = ApiService.create(context)

    override fun requestData(type: String, callback: RequestCallback) = handleRequest(
            apiService.getPrepaidList(type),
            context,
            callback
    )
}
