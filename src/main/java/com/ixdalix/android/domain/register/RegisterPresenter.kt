/*
 * Runs a registration request for the view: it shows a loading dialog, asks the interactor to send
 * the form, and on either outcome hides the dialog before passing the response or the error
 * message to the view. onCreate does nothing.
 */
package com.ixdalix.android.domain.register

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.register.RegisterForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.register.RegisterResponse

class RegisterPresenter(
        view: RegisterContract.View,
        interactor: RegisterContract.Interactor
): BasePresenter<RegisterContract.View, RegisterContract.Interactor>(view, interactor), RegisterContract.Presenter {

    override fun onCreate() {
    }

    override fun register(form: RegisterForm) {
        view.showLoadingDialog()
        interactor.register(form, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // The cast expects data to be a RegisterResponse; a null or different type throws
                // here instead of reaching the view.
                view.registerSuccess(resp.data as RegisterResponse)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
    }
}
