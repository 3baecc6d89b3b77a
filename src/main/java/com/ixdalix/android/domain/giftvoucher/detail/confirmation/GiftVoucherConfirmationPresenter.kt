/*
 * Turns a GiftConfirmation into a BuyGiftForm, sends it through the interactor, and reports the
 * outcome to the view. A loading dialog is shown before the request and is hidden in both the
 * success and the error callback. On success, the response data is cast to BuyGiftResponse and its
 * payment URL, which may be null, is passed to orderSuccess. On error, the message is shown as a
 * custom error.
 */
package com.ixdalix.android.domain.giftvoucher.detail.confirmation

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.domain.giftvoucher.detail.model.GiftConfirmation
import com.ixdalix.android.service.rest.form.giftvoucher.BuyGiftForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.giftvoucher.BuyGiftResponse

class GiftVoucherConfirmationPresenter(
    view: GiftVoucherConfirmationContract.View,
    interactor: GiftVoucherConfirmationContract.Interactor
) :
    BasePresenter<GiftVoucherConfirmationContract.View, GiftVoucherConfirmationContract.Interactor>(view, interactor),
    GiftVoucherConfirmationContract.Presenter {

    override fun onCreate() {
    }

    override fun saveOrder(gift: GiftConfirmation) {

        view.showLoadingDialog()
        // The form is built positionally from the voucher id, the quantity, the payment method id
        // and the payment id, in that order.
        interactor.saveOrder(
            BuyGiftForm(
                gift.voucherId,
                gift.qty,
                gift.paymentMethod.payment_method_id,
                gift.paymentMethod.payment_id
            ),
            object : RequestCallback {
                override fun onSuccess(resp: BaseResponse<*>) {
                    view.hideLoadingDialog()
                    // The cast throws if the response data is not a BuyGiftResponse. The loading
                    // dialog is already hidden by that point.
                    val response = resp.data as BuyGiftResponse
                    view.orderSuccess(response.payment_url)
                }

                override fun onError(msg: String, code: Int) {
                    view.hideLoadingDialog()
                    view.showCustomError(msg)
                }
            }

        )
    }
}
