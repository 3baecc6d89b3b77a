/*
 * Defines the roles for the prepaid package list: the presenter turns a home/office flag into a
 * request, the interactor fetches it and reports through a callback, and the view shows the list
 * or an error.
 */
package com.ixdalix.android.domain.prepaid.detail.prepaidpackage

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.prepaid.PaketResponse

interface PrepaidPackageContract {
    interface View: IBaseView {
        fun loadData(data: List<PaketResponse>)
        fun loadError()
    }

    interface Presenter {
        fun request(home: Boolean)
    }

    interface Interactor: IBaseInteractor {
        fun requestData(type: String, callback: RequestCallback)
    }
}
