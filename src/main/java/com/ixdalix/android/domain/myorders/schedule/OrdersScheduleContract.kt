/*
 * Declares the contract for the order schedule list. The view accepts two list shapes: OrderData
 * rows with date headers through loadData and addData, and raw MyOrderResponse items through
 * loadNewData and addNewData. The load methods replace the list, and the add methods append a
 * page.
 */
package com.ixdalix.android.domain.myorders.schedule

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.domain.myorders.model.OrderData
import com.ixdalix.android.service.rest.response.myorder.MyOrderResponse

interface OrdersScheduleContract {

  interface Interactor : IBaseInteractor {
    fun loadData(page: Int, callback: RequestCallback)
  }

  interface Presenter {
    fun loadData()
    fun loadNewData()
  }

  interface View : IBaseView {
    fun loadData(data: List<OrderData>)
    fun addData(data: List<OrderData>)
    fun loadNewData(data: List<MyOrderResponse>)
    fun addNewData(data: List<MyOrderResponse>)
    fun loadError()
  }
}
