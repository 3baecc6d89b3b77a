/*
 * Wraps the two ApiService calls used by the points screen, passing each request to the inherited
 * handleRequest along with the context and the caller's callback, which then reports success or
 * error.
 */
package com.ixdalix.android.domain.klikpoin

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class KlikPoinInteractor(val context: Context) : BaseInteractor(), KlikPoinContract.Interactor {

  val apiService: ApiService = ApiService.create(context)

  override fun trade(id: Int, callback: RequestCallback) {
    handleRequest(apiService.tradePoin(id), context, callback)
  }

  override fun loadData(callback: RequestCallback) {
    handleRequest(apiService.getKlikPoin(), context, callback)
  }


}
