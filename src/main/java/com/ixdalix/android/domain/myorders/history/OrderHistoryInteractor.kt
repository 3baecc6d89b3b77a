/*
 * Sends the order history screen's network requests. Each method builds an ApiService call and
 * hands it, together with the context and callback, to handleRequest from BaseInteractor. One
 * ApiService is created per interactor and shared by all three methods.
 */
package com.ixdalix.android.domain.myorders.history

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.order.FeedbackForm

class OrderHistoryInteractor(val context: Context): BaseInteractor(), OrderHistoryContract.Interactor {
    val apiService = ApiService.create(context)

    override fun loadData(page: Int, callback: RequestCallback) {
        // Asks for the given page of the order history (history=1). handleRequest delivers the
        // outcome to callback.
        handleRequest(apiService.getMyOrder(page, 1), context, callback)
    }

    override fun loadTips(callback: RequestCallback) {
        handleRequest(apiService.getCleanerTips(), context, callback)
    }

    override fun saveFeedback(form: FeedbackForm, callback: RequestCallback) {
        // Posts the filled FeedbackForm, and the outcome reaches the caller through callback.
        handleRequest(apiService.postFeedback(form), context, callback)
    }
}
