/*
 * Defines the product list roles: the view takes a first page to show or a later page to append,
 * the presenter asks for more, and the interactor fetches a numbered page.
 */
package com.ixdalix.android.domain.klikhome

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.product.ProductResponse

interface KlikHomeContract {

    interface View : IBaseView {
        fun loadData(data: List<ProductResponse>)
        fun addData(data: List<ProductResponse>)
    }

    interface Presenter {
        fun loadData()
    }

    interface Interactor : IBaseInteractor{
        fun loadData(page: Int, callback: RequestCallback)
    }
}
