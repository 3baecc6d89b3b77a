/*
 * Turns each contract call into a single ApiService request and passes it, with the context and
 * callback, to handleRequest from BaseInteractor. The result then reaches the caller's
 * RequestCallback. The ApiService is created once per interactor from the context given to the
 * constructor.
 */
package com.ixdalix.android.domain.myorders.rating

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.order.FeedbackForm

class OrderRatingInteractor(val context: Context) : BaseInteractor(), OrderRatingContract.Interactor {
    val apiService: ApiService

    /**
     * The service is built at construction, so it is ready before any contract method is called.
     */
    init {
        apiService = ApiService.create(context)
    }

    override fun loadDetail(id: Int, callback: RequestCallback) {
        handleRequest(apiService.getOrderDetail(id), context, callback)
    }

    override fun saveFeedback(form: FeedbackForm, callback: RequestCallback) {
        handleRequest(apiService.postFeedback(form), context, callback)
    }

    override fun loadTips(callback: RequestCallback) {
        handleRequest(apiService.getCleanerTips(), context, callback)
    }
}
