/*
 * Requests an order's details or confirms an order by id through the REST service, passing each
 * call, the context and the caller's callback to the inherited handler.
 */
package com.ixdalix.android.domain.myorders.details

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class OrderDetailInteractor(val context: Context) : BaseInteractor(), OrderDetailsContract.Interactor {

    /**
     * Built once at construction and shared by both requests.
     */
    val apiService: ApiService = ApiService.create(context)

    override fun loadData(id: Int, callback: RequestCallback) {
        handleRequest(apiService.getOrderDetail(id), context, callback)
    }

    override fun confirmOrder(id: Int, callback: RequestCallback) {
        handleRequest(apiService.confirmOrder(id), context, callback)
    }

}
