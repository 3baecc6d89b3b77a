/*
 * Connects the login view and the interactor. It shows a loading dialog and starts the request,
 * and on either callback it hides the dialog before passing the result or message to the view.
 */
package com.ixdalix.android.domain.directlogin

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.direct.DirectResponse

class DirectLoginPresenter(view: DirectLoginContract.View, interactor: DirectLoginContract.Interactor) :
        BasePresenter<DirectLoginContract.View, DirectLoginContract.Interactor>(view, interactor),
        DirectLoginContract.Presenter {

    override fun onCreate() {}

    override fun requestLogin(phone: String, type: String) {
        view.showLoadingDialog()
        interactor.requestLogin(phone, type, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // Casts the generic response data to DirectResponse; data of any other type throws
                // a ClassCastException here.
                view.requestSuccess(resp.data as DirectResponse)
            }

            // The error code is ignored; only the message reaches the view.
            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.requestFailed(msg)
            }
        })
    }
}
