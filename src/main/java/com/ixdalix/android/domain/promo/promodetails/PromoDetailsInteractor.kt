/*
 * Fetches one promo by id by building the API client from the stored context and passing the
 * getPromo call, context and callback to the inherited handleRequest.
 */
package com.ixdalix.android.domain.promo.promodetails

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class PromoDetailsInteractor(val context: Context) : BaseInteractor(), PromoDetailsContract.Interactor {

    override fun loadData(id: Int, callback: RequestCallback) {
        handleRequest(ApiService.create(context).getPromo(id), context, callback)
    }

}
