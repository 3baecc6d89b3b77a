/*
 * Defines the three roles of the detail screen. The presenter takes a product id, the interactor
 * fetches that id and reports through a RequestCallback, and the view receives the resulting
 * ProductResponse.
 */
package com.ixdalix.android.domain.klikhome.detail

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.product.ProductResponse

interface KlikHomeDetailContract {

    interface View: IBaseView {
        fun loadData(data: ProductResponse)
    }

    interface Presenter {
        fun loadData(productId: Int)
    }

    interface Interactor: IBaseInteractor {
        fun loadData(productId: Int, callback: RequestCallback)
    }
}
