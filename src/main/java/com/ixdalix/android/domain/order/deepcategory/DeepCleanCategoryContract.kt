/*
 * Declares the view, presenter and interactor roles of the deep-clean category screen; the
 * interactor reports through a RequestCallback, and the view receives either the list or an error
 * signal.
 */
package com.ixdalix.android.domain.order.deepcategory

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.service.DeepCategoryResponse

interface DeepCleanCategoryContract {
    interface View : IBaseView {
        fun loadData(data: List<DeepCategoryResponse>)
        fun loadError()
    }

    interface Presenter

    interface Interactor : IBaseInteractor {
        fun loadCategory(callback: RequestCallback)
    }
}
