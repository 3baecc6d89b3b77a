/*
 * Turns View actions into Interactor calls and routes each result back to the View. save and
 * sendToken show a loading dialog for their request and hide it on either outcome, while
 * getAccount shows none. Every error reaches the user as the given message through
 * showCustomError.
 */
package com.ixdalix.android.domain.directlogin.activate

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.direct.ActivateForm
import com.ixdalix.android.service.rest.response.Auth
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.account.AccountResponse

class ActivatedPresenter(view: ActivatedContract.View, interactor: ActivatedContract.Interactor): BasePresenter<ActivatedContract.View, ActivatedContract.Interactor>(view, interactor), ActivatedContract.Presenter {
    override fun onCreate() {

    }

    override fun save(id: Int, name: String, email: String?, referral: String?) {
        view.showLoadingDialog()

        interactor.save(ActivateForm(id, name, email, referral), object: RequestCallback{
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // On success the response data, cast to Auth, goes to the View, which logs in and
                // then asks this presenter for the account.
                view.saveSuccess(resp.data as Auth)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }

        })
    }

    override fun sendToken(token: String) {
        view.showLoadingDialog()

        interactor.sendToken(token, object: RequestCallback{
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // In ActivatedActivity this opens VerificationPinActivity_, so the flow moves on
                // only once the server has accepted the token.
                view.tokenSend()
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }

        })
    }

    override fun getAccount() {
        interactor.getAccount(object : RequestCallback{
            override fun onSuccess(resp: BaseResponse<*>) {
                // The View continues from here with the SendBird connect and the token steps.
                view.accountLoaded(resp.data as AccountResponse)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }

        })
    }
}
