/*
 * Connects the login screen to the interactor: each public action shows a loading dialog, calls
 * the interactor and, in the callback, hides the dialog before telling the view the result. Both
 * login paths send reActive into requestOtp, which ends in goConfirm on success. For social login,
 * an error with code 404 sends the user to registration with the social details, while any other
 * error shows loginError.
 */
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
     * Reached only from reActive; it shows no dialog of its own because the login call that led
     * here left the dialog open, and both of its callbacks hide it.
     */
    private fun requestOtp(id: Int) {
        interactor.requestOtp(id, object :RequestCallback{
            override fun onSuccess(resp: BaseResponse<*>) {
                getView().hideLoadingDialog()
                // The OTP response data is cast to RegisterResponse, so data of any other type
                // throws ClassCastException here.
                val response = resp.data as RegisterResponse
                getView().goConfirm(response)
            }

            override fun onError(msg: String, code: Int) {
                getView().hideLoadingDialog()
                getView().showCustomError(msg)
            }
        })
    }

    override fun sendToken(token: String) {
        getView().showLoadingDialog()
        interactor.sendToken(token, object :RequestCallback{
            override fun onSuccess(resp: BaseResponse<*>) {
                getView().hideLoadingDialog()
                getView().tokenSend()
            }

            override fun onError(msg: String, code: Int) {
                getView().hideLoadingDialog()
                getView().showCustomError(msg)
            }
        })
    }

    override fun login(identity: String, password: String) {
        getView().showLoadingDialog()

        interactor.login(identity, password, object : LoginCallback{
            // The loading dialog is still showing at this point and is hidden by requestOtp's
            // callbacks.
            override fun reActive(id: Int) {
                requestOtp(id)
            }

            override fun onSuccess(resp: BaseResponse<*>) {
                getView().hideLoadingDialog()
                val auth = resp.data as Auth
                getView().loginSuccess(auth)
            }

            override fun onError(msg: String, code: Int) {
                getView().hideLoadingDialog()
                getView().loginError(msg)
            }

        } )
    }

    /**
     * email and name are not sent to the interactor; they are kept only so a 404 can pass them on
     * to goRegister.
     */
    override fun socialLogin(id: String, type: String, email: String, name: String) {
        getView().showLoadingDialog()

        interactor.socialLogin(id, type, object : LoginCallback{
            // This id is the account id from the response and shadows the social id parameter of
            // the outer method.
            override fun reActive(id: Int) {
                requestOtp(id)
            }

            override fun onSuccess(resp: BaseResponse<*>) {
                getView().hideLoadingDialog()
                val auth = resp.data as Auth
                getView().loginSuccess(auth)


            }

            override fun onError(msg: String, code: Int) {
                getView().hideLoadingDialog()

                // 404 means no account exists yet for this social login
                if (code == 404) {
                    // Here id is the outer social id, since onError has no id parameter of its
                    // own.
                    getView().goRegister(id, type, email, name)
                } else {
                    getView().loginError(msg)
                }
            }

        })
    }
}
