/*
 * Loads the voucher list when created and reports the result to the view. The loading dialog is
 * shown before the request starts and is hidden first in both outcomes. A success hands the data
 * on as a voucher list, and an error shows its message.
 */
package com.ixdalix.android.domain.giftvoucher

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.giftvoucher.GiftVoucherResponse

class GiftVoucherPresenter(view: GiftVoucherContract.View, interactor: GiftVoucherContract.Interactor): BasePresenter<GiftVoucherContract.View, GiftVoucherContract.Interactor>(view, interactor) {

    override fun onCreate() {
        view.showLoadingDialog()
        interactor.loadData(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()

                // Relies on data being a list of vouchers; the element type is not checked at
                // runtime, so a mismatch only shows up when items are read.
                val result : List<GiftVoucherResponse> = resp.data as List<GiftVoucherResponse>
                view.loadData(result)
            }

            // The error code is not used; only the message is shown.
            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()

                view.showCustomError(msg)
            }

        })
    }

}
