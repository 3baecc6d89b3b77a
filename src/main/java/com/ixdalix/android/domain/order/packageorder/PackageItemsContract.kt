/*
 * Declares the roles for the package list: the interactor fetches through a RequestCallback, and
 * the view receives the resulting list through loadItem.
 */
package com.ixdalix.android.domain.order.packageorder

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.order.PackageOrderResponse

interface PackageItemsContract {

    interface View: IBaseView {
        fun loadItem(data: List<PackageOrderResponse>)
    }

    interface Presenter {

    }

    interface Interactor: IBaseInteractor {
        fun loadData(callback: RequestCallback)
    }

}
