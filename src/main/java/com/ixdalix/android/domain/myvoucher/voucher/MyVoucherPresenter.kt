/*
 * Runs one voucher load per onCreate call. It shows the loading dialog and asks the interactor for
 * data. On success it casts the response data to a list of MyVoucherResponse for loadVoucher, and
 * on error it shows the empty state; both paths hide the dialog.
 */
package com.ixdalix.android.domain.myvoucher.voucher

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.account.MyVoucherResponse

class MyVoucherPresenter(
    view: MyVoucherContract.View,
    interactor: MyVoucherContract.Interactor
): BasePresenter<MyVoucherContract.View, MyVoucherContract.Interactor>(view, interactor) {

    override fun onCreate() {
        view.showLoadingDialog()
        interactor.loadData(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.loadVoucher(resp.data as List<MyVoucherResponse>)
                view.hideLoadingDialog()
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.emptyVoucher()
            }
        })
    }
}
