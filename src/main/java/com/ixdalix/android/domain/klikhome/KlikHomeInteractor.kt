/*
 * Fetches one page of products by passing the service's getProducts request, the context and the
 * caller's callback to the inherited handleRequest.
 */
package com.ixdalix.android.domain.klikhome

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class KlikHomeInteractor(val context: Context) : BaseInteractor(), KlikHomeContract.Interactor {

    val apiService: ApiService = ApiService.create(context)

    override fun loadData(page: Int, callback: RequestCallback) {
        handleRequest(apiService.getProducts(page), context, callback)
    }

}
