/*
 * Turns each user action into an interactor request and maps its callback onto view updates.
 * checkPin, setupPin and forgetPin show the loading dialog, and every error path hides it.
 * checkPin leaves the dialog showing on success, because the activity continues with getAccount
 * and sendToken, whose callbacks hide it, so one dialog covers the whole chain. PIN check and
 * setup errors go to checkError on the PIN field, and other errors go to showCustomError.
 */
package com.ixdalix.android.domain.directlogin.verificationpin

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.direct.SetupPINForm
import com.ixdalix.android.service.rest.form.direct.VerifyDirectForm
import com.ixdalix.android.service.rest.response.Auth
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.account.AccountResponse

class VerificationPinPresenter internal constructor(
    view: VerificationPinContract.View,
    interactor: VerificationPinContract.Interactor
) : BasePresenter<VerificationPinContract.View, VerificationPinContract.Interactor>(
    view, interactor
), VerificationPinContract.Presenter {

    /**
     * No setup is needed on create, since all work starts from view calls.
     */
    override fun onCreate() {

    }

    override fun checkPin(id: Int, otp: String) {
        view.showLoadingDialog()
        interactor.checkOtp(
            VerifyDirectForm(id, otp),
            object : RequestCallback {
                override fun onSuccess(resp: BaseResponse<*>) {
                    // The cast assumes the response data is an Auth; any other type throws
                    // ClassCastException.
                    val auth = resp.data as Auth
                    view.checkSuccess(auth)
                }

                override fun onError(msg: String, code: Int) {
                    view.hideLoadingDialog()
                    view.checkError(msg)
                }

            })
    }

    override fun setupPin(pin: String) {
        view.showLoadingDialog()
        interactor.setupPin(
            SetupPINForm(pin),
            object : RequestCallback {
                override fun onSuccess(resp: BaseResponse<*>) {
                    view.hideLoadingDialog()
                    // A successful setup goes straight to the main screen, without the account
                    // fetch or token upload that follows checkPin.
                    view.tokenSend()
                }

                override fun onError(msg: String, code: Int) {
                    view.hideLoadingDialog()
                    view.checkError(msg)
                }

            })
    }

    override fun forgetPin(phone: String) {
        view.showLoadingDialog()
        interactor.forgetPin(
            phone,
            object : RequestCallback {
                override fun onSuccess(resp: BaseResponse<*>) {
                    view.hideLoadingDialog()
                    view.forgetSuccess()
                }

                override fun onError(msg: String, code: Int) {
                    view.hideLoadingDialog()
                    view.showCustomError(msg)
                }

            })
    }

    override fun getAccount() {
        interactor.getAccount(
            object : RequestCallback {
                override fun onSuccess(resp: BaseResponse<*>) {
                    view.hideLoadingDialog()
                    // Same assumption as in checkPin: the data must be an AccountResponse, or the
                    // cast throws.
                    view.accountLoaded(resp.data as AccountResponse)
                }

                override fun onError(msg: String, code: Int) {
                    view.hideLoadingDialog()
                    view.showCustomError(msg)
                }
            }
        )
    }

    override fun sendToken(token: String) {
        interactor.sendToken(
            token, object : RequestCallback {
                override fun onSuccess(resp: BaseResponse<*>) {
                    view.hideLoadingDialog()
                    // Navigation happens only after the backend accepts the token. An error keeps
                    // the user on this screen.
                    view.tokenSend()
                }

                override fun onError(msg: String, code: Int) {
                    view.hideLoadingDialog()
                    view.showCustomError(msg)
                }

            }
        )
    }
}
