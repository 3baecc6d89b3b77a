/*
 * Runs the detail load. It shows a loading dialog, asks the interactor for the voucher, and on
 * either outcome hides the dialog first. It then passes the voucher, or the error message, to the
 * view.
 */
package com.ixdalix.android.domain.giftvoucher.detail

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.giftvoucher.GiftVoucherResponse

class GiftVoucherDetailPresenter(
    view: GiftVoucherDetailContract.View,
    interactor: GiftVoucherDetailContract.Interactor
): BasePresenter<GiftVoucherDetailContract.View, GiftVoucherDetailContract.Interactor>(view, interactor), GiftVoucherDetailContract.Presenter {

    /**
     * There is no setup to do on creation.
     */
    override fun onCreate() {}

    override fun loadData(id: String) {
        getView().showLoadingDialog()
        getInteractor().loadDetail(id, object: RequestCallback {

            override fun onSuccess(resp: BaseResponse<*>) {
                getView().hideLoadingDialog()
                // The unchecked cast assumes the payload is a GiftVoucherResponse, so any other
                // type or a null payload throws here.
                val data = resp.data as GiftVoucherResponse
                getView().loadDetail(data)
            }

            override fun onError(msg: String, code: Int) {
                getView().hideLoadingDialog()
                getView().showCustomError(msg)
            }
        })
    }
}
