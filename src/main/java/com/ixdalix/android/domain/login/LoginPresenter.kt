package com.ixdalix.android.domain.login

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.Auth
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.register.RegisterResponse

class LoginPresenter(view: LoginContract.View, interactor: LoginContract.Interactor):
    BasePresenter<LoginContract.View, LoginContract.Interactor>(view, interactor),
    LoginContract.Presenter{

    override fun onCreate() {

    }

    /**
     * Called from reActive while the login loading dialog is still showing. Only this request's
     * result hides it.
     */
    private fun requestOtp(id: Int) {
        interactor.requestOtp(id, object :RequestCallback{
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // Expects the resend response to carry a RegisterResponse; any other payload type
                // throws here.
                val response = resp.data as RegisterResponse
                view.goConfirm(response)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
    }

    override fun sendToken(token: String) {
        view.showLoadingDialog()
        interactor.sendToken(token, object :RequestCallback{
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                view.tokenSend()
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
    }

    override fun login(identity: String, password: String) {
        view.showLoadingDialog()

        interactor.login(identity, password, object : LoginCallback{
            // The loading dialog is not hidden here, so it stays up through the OTP request.
            override fun reActive(id: Int) {
                requestOtp(id)
            }

            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // Assumes the payload is Auth; a different type throws ClassCastException on the
                // main thread.
                val auth = resp.data as Auth
                view.loginSuccess(auth)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.loginError(msg)
            }

        } )
    }

    /**
     * email and name are not sent to the server. They are only forwarded to registration when no
     * account exists.
     */
    override fun socialLogin(id: String, type: String, email: String, name: String) {
        view.showLoadingDialog()

        interactor.socialLogin(id, type, object : LoginCallback{
            override fun reActive(id: Int) {
                requestOtp(id)
            }

            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                val auth = resp.data as Auth
                view.loginSuccess(auth)


            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()

                // 404 means no account exists yet for this social login
                if (code == 404) {
                    view.goRegister(id, type, email, name)
                } else {
                    view.loginError(msg)
                }
            }

        })
    }
}
