/*
 * Connects the verification View to its Interactor: each Presenter method starts one request and
 * sends the outcome to a View callback. Calls form a chain: checkOtp leads through the View to
 * getAccount, then to sendToken, and ends in tokenSend. The loading dialog shown by checkOtp is
 * hidden only when sendToken finishes, when a request reports an error, or in checkError.
 */
package com.ixdalix.android.domain.directlogin.verification

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.direct.VerifyDirectForm
import com.ixdalix.android.service.rest.response.Auth
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.account.AccountResponse

class VerifyLoginPresenter(view: VerifyLoginContract.View, interactor: VerifyLoginContract.Interactor):
        BasePresenter<VerifyLoginContract.View, VerifyLoginContract.Interactor>(view, interactor),
        VerifyLoginContract.Presenter {



    override fun onCreate() {

    }

    override fun getAccount() {
        interactor.getAccount(object: RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                // The payload is cast without a check, so data of any other type throws
                // ClassCastException.
                view.accountLoaded(resp.data as AccountResponse)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }

        })
    }

    override fun resendPin(phone: String) {
        view.showLoadingDialog()
        interactor.forgetPin(phone, object: RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                view.resetTimer()
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
    }

    override fun sendToken(token: String) {
        interactor.sendToken(token, object: RequestCallback {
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

    /**
     * A response that comes back successful carries the Auth for login. A failed response that
     * still has data is read as an Auth whose id is converted to Int for activation. A failed
     * response with no data shows the server message on the PIN field. Transport errors also go to
     * checkError, which hides the loading dialog.
     */
    override fun checkOtp(id: Int, otp: String) {
        view.showLoadingDialog()
        interactor.checkOtp(VerifyDirectForm(id, otp), object: RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                if (resp.isSuccess) {
                    view.checkSuccess(resp.data as Auth)
                } else {
                    if (resp.data != null) {
                        val auth = resp.data as Auth
                        view.activateUser(auth.id.toInt())
                    } else {
                        view.checkError(resp.message)
                    }
                }
            }

            override fun onError(msg: String, code: Int) {
                view.checkError(msg)
            }

        })
    }
}
