/*
 * Requests deep-clean categories from ApiService and passes the request to the inherited
 * handleRequest, which reports the outcome to the given callback.
 */
package com.ixdalix.android.domain.order.deepcategory

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class DeepCleanCategoryInteractor(val context: Context) : BaseInteractor(),
        DeepCleanCategoryContract.Interactor {

    override fun loadCategory(callback: RequestCallback) {
        val observe = ApiService.create(context).getDeepCategory()
        handleRequest(observe, context, callback)
    }
}
