/*
 * Fetches the promo list by passing the getPromoList call from ApiService.create, together with
 * the callback, to the base handleRequest.
 */
package com.ixdalix.android.domain.promo

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class PromoInteractor(val context: Context) : BaseInteractor(), PromoContract.Interactor {
  override fun loadData(callback: RequestCallback) {
    handleRequest(ApiService.create(context).getPromoList(), context, callback)
  }
}
