/*
 * Groups the welcome screen's roles: the interactor loads data into a RequestCallback, and the
 * view receives the result as a list of MainInfoResponse.
 */
package com.ixdalix.android.domain.welcome

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.home.MainInfoResponse

interface NewWelcomeContract {

    interface View: IBaseView {
        fun loadData(data: List<MainInfoResponse>)
    }

    interface Presenter {

    }

    interface Interactor: IBaseInteractor {
        fun loadData(callback: RequestCallback)
    }

}
