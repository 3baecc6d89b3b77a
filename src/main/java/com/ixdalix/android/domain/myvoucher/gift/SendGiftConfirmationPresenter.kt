/*
 * Builds a SendGiftForm from the voucher id, phone and message, sends it through the interactor
 * and maps the callback result onto the view. A loading dialog is shown before the request and
 * hidden in both outcomes. Success then calls sendSuccess, and an error shows the returned message
 * through showCustomError.
 */
package com.ixdalix.android.domain.myvoucher.gift

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.giftvoucher.SendGiftForm
import com.ixdalix.android.service.rest.response.BaseResponse

class SendGiftConfirmationPresenter(
    view: SendGiftConfirmationContract.View,
    interactor: SendGiftConfirmationContract.Interactor
): BasePresenter<SendGiftConfirmationContract.View, SendGiftConfirmationContract.Interactor>(view, interactor),
    SendGiftConfirmationContract.Presenter {
    override fun sendVoucher(voucherId: Int, phone: String, message: String?) {
        view.showLoadingDialog()
        // The message may be null and is placed into the form unchanged.
        interactor.sendVoucher(SendGiftForm(voucherId, phone, message), object: RequestCallback{
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                view.sendSuccess()
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
    }

    override fun onCreate() {
        TODO("Not yet implemented")
    }
}
