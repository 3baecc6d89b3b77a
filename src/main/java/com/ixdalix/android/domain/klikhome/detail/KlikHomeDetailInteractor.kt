/*
 * Fetches one product's detail by id through ApiService. It hands the call, the context and the
 * callback to BaseInteractor.handleRequest, which reports the outcome.
 */
package com.ixdalix.android.domain.klikhome.detail

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class KlikHomeDetailInteractor(val context: Context): BaseInteractor(), KlikHomeDetailContract.Interactor {

    /**
     * Created once for each interactor from the context passed to the constructor.
     */
    val apiService : ApiService = ApiService.create(context)

    override fun loadData(productId: Int, callback: RequestCallback) {
        handleRequest(apiService.getProductDetail(productId), context, callback)
    }
}
