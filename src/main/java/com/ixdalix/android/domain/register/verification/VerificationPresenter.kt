/*
 * Turns the view's resend and verify requests into interactor calls. Each shows a loading dialog
 * first and hides it in both callback branches. On success it calls the matching view method, and
 * on error it shows the returned message. Beyond the view and interactor given to BasePresenter,
 * it keeps no state.
 */
package com.ixdalix.android.domain.register.verification

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse

class VerificationPresenter(view: VerificationContract.View, interactor: VerificationContract.Interactor): BasePresenter<VerificationContract.View, VerificationContract.Interactor>(view, interactor), VerificationContract.Presenter {
    /**
     * Nothing needs to run on creation.
     */
    override fun onCreate() {

    }

    override fun resendOtp(id: Int) {
        view.showLoadingDialog()
        interactor.resendOtp(id, object : RequestCallback{
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                view.resendSuccess()
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }

        })
    }

    /**
     * The code arrives as typed, and its length is checked by the view before this call.
     */
    override fun attemptVerif(code: String, id: Int) {
        view.showLoadingDialog()
        interactor.verif(code, id, object : RequestCallback{
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                view.verifSuccess()
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }

        })
    }
}
