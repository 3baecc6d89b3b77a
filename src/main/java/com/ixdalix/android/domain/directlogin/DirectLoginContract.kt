/*
 * Defines the roles in the direct login flow. The View shows the result or an error, the Presenter
 * takes the phone and channel type, and the Interactor runs the request and reports back through a
 * RequestCallback.
 */
package com.ixdalix.android.domain.directlogin

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.direct.DirectResponse

interface DirectLoginContract {
    interface View : IBaseView {
        fun requestSuccess(resp: DirectResponse)
        fun requestFailed(msg: String)
    }

    interface Presenter {
        fun requestLogin(phone: String, type: String)
    }

    interface Interactor: IBaseInteractor {
        fun requestLogin(phone: String, type: String, callback: RequestCallback)
    }
}
