/*
 * Declares the view, presenter and interactor roles for the order history screen. The interactor
 * sends requests and reports each outcome through a RequestCallback. The view receives results in
 * two forms, OrderData and MyOrderResponse. In the shown fragment, each load method replaces the
 * list and each add method appends a further page.
 */
package com.ixdalix.android.domain.myorders.history

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.domain.myorders.model.OrderData
import com.ixdalix.android.service.rest.form.order.FeedbackForm
import com.ixdalix.android.service.rest.response.myorder.MyOrderResponse
import com.ixdalix.android.service.rest.response.order.CleanerTips

interface OrderHistoryContract {
    interface Interactor: IBaseInteractor {
        /**
         * Pages are 1-based; the history flag is sent with every request.
         */
        fun loadData(page: Int, callback: RequestCallback)

        fun loadTips(callback: RequestCallback)

        fun saveFeedback(form: FeedbackForm, callback: RequestCallback)
    }

    interface View: IBaseView {
        fun loadData(data: List<OrderData>)

        fun addData(data: List<OrderData>)

        fun loadNewData(data: List<MyOrderResponse>)

        fun addNewData(data: List<MyOrderResponse>)

        fun setTips(tips: List<CleanerTips>)

        fun feedBackSuccess()

        fun loadError()
    }

    interface Presenter {
        fun loadData()

        fun loadNewData()

        fun loadTips()

        /**
         * Takes the order id, the individual ratings, a free-text comment and an optional tip. The
         * tip is null when none is chosen.
         */
        fun saveFeedback(id: Int,
                         rating: Int,
                         ontime: Int,
                         quality: Int,
                         attitude: Int,
                         grooming: Int,
                         comment: String,
                         tip: CleanerTips?)
    }

}
