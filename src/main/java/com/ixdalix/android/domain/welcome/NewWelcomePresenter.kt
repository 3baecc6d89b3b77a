/*
 * Starts the welcome data load as soon as onCreate is called and forwards a successful result to
 * the view.
 */
package com.ixdalix.android.domain.welcome

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.home.MainInfoResponse

class NewWelcomePresenter(view: NewWelcomeContract.View, interactor: NewWelcomeContract.Interactor): BasePresenter<NewWelcomeContract.View, NewWelcomeContract.Interactor>(view, interactor) {

    override fun onCreate() {
        interactor.loadData(object: RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                // The response payload is cast to the list type the view expects, and because of
                // type erasure the element type is not checked at runtime.
                val data = resp.data as List<MainInfoResponse>
                view.loadData(data)
            }

            override fun onError(msg: String, code: Int) {

            }

        })
    }

}
