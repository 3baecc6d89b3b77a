package com.ixdalix.android.domain.myorders.rating

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.FeedbackForm
import com.ixdalix.android.service.rest.response.myorder.OrderDetailResponse
import com.ixdalix.android.service.rest.response.order.CleanerTips

/**
 * Sets out the rating screen's contract. The view receives order details, tips and a success
 * message. The presenter starts with init(id) and submits ratings. The interactor loads details
 * and tips and posts a FeedbackForm, and each of its calls reports back through a RequestCallback.
 */
interface OrderRatingContract {
    interface View : IBaseView {
        fun setDetail(detail: OrderDetailResponse)
        fun feedbackSuccess(msg: String)
        fun setTips(tips: List<CleanerTips>)
    }

    interface Presenter {
        fun init(id: Int)
        /**
         * Takes one overall rating and no sub-scores, unlike the history presenter's saveFeedback.
         */
        fun saveFeedback(
            id: Int,
            rating: Int,
            comment: String,
            tip: CleanerTips?
        )
    }

    interface Interactor : IBaseInteractor {
        fun loadDetail(id: Int, callback: RequestCallback)
        fun saveFeedback(
            form: FeedbackForm,
            callback: RequestCallback
        )

        fun loadTips(callback: RequestCallback)
    }
}
