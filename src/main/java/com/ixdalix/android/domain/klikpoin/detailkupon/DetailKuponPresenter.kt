/*
 * Runs the trade request for the coupon detail screens. trade shows a loading dialog, and both
 * outcomes hide it before doing anything else. Success then calls tradeSuccess, and failure shows
 * the error message through showCustomError. onCreate does nothing, because the screens fill
 * themselves from the voucher extra.
 */
package com.ixdalix.android.domain.klikpoin.detailkupon

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse

class DetailKuponPresenter(view: DetailKuponContract.View, interactor: DetailKuponContract.Interactor) :
        BasePresenter<DetailKuponContract.View, DetailKuponContract.Interactor>(view, interactor),
        DetailKuponContract.Presenter {

    override fun onCreate() {

    }

    override fun trade(id: Int) {
        view.showLoadingDialog()
        interactor.tradeVoucher(id, object : RequestCallback {
            // The response body is not read, so any successful reply counts as a completed trade.
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                view.tradeSuccess()
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }

        })
    }
}
