/*
 * Sends the two home screen requests through an ApiService created from the given context. Each
 * call passes the ApiService request, the context and the caller's callback to handleRequest from
 * BaseInteractor.
 */
package com.ixdalix.android.domain.homepackage

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class HomePackageInteractor(val context: Context) : BaseInteractor(), HomePackageContract.Interactor {

  private val apiService: ApiService = ApiService.create(context)

  override fun loadData(callback: RequestCallback) =
      handleRequest(apiService.getPackageList(), context, callback)

  override fun getNotificationCount(callback: RequestCallback) =
      handleRequest(apiService.getNotificationCount(), context, callback)
}
