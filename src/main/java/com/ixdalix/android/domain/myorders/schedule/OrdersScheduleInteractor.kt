/*
 * Requests one page of orders through getMyOrder on an ApiService built from the context, and
 * passes the result to handleRequest with the callback.
 */
package com.ixdalix.android.domain.myorders.schedule

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class OrdersScheduleInteractor(val context: Context) : BaseInteractor(), OrdersScheduleContract.Interactor {

  override fun loadData(page: Int, callback: RequestCallback) {
    handleRequest(ApiService.create(context).getMyOrder(page), context, callback)
  }
}
