/*
 * Defines the order-details screen roles: a presenter loading or confirming an order by id, an
 * interactor doing that work through a RequestCallback, and a view receiving the loaded
 * OrderDetailResponse or confirmation.
 */
package com.ixdalix.android.domain.myorders.details

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.myorder.OrderDetailResponse

interface OrderDetailsContract {
    interface Presenter {
        fun loadData(id: Int)
        fun confirmOrder(id: Int)
    }

    interface View : IBaseView {
        fun loadSuccess(order: OrderDetailResponse)
        fun confirmSuccess()
    }

    interface Interactor : IBaseInteractor {
        fun loadData(id: Int, callback: RequestCallback)
        fun confirmOrder(id: Int, callback: RequestCallback)
    }
}
