/*
 * Presenter for logout: it shows a loading dialog and asks the interactor to call the server. On
 * either result it hides the dialog, then reports success or the error message to the view.
 */
package com.ixdalix.android.domain.setting

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse

class SettingPresenter(view: SettingContract.View, interactor: SettingContract.Interactor) :
    BasePresenter<SettingContract.View, SettingContract.Interactor>(view, interactor), SettingContract.Presenter {

    override fun onCreate() {

    }

    override fun logout() {
        view.showLoadingDialog()
        interactor.logout(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                view.logoutSuccess()
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                // On error logoutSuccess is not called, so the user stays signed in and only sees
                // the server's message.
                view.showCustomError(msg)
            }
        })
    }
}
