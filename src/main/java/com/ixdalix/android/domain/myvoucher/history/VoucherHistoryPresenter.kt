/*
 * Pages voucher history: onCreate resets to page 1, and loadData fetches the current page unless
 * paging has stopped.
 */
package com.ixdalix.android.domain.myvoucher.history

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.account.MyVoucherResponse

class VoucherHistoryPresenter(view: VoucherHistoryContract.View, interactor: VoucherHistoryContract.Interactor) :
        BasePresenter<VoucherHistoryContract.View, VoucherHistoryContract.Interactor>(view, interactor),
        VoucherHistoryContract.Presenter {
    // Next page to request; -1 once there is nothing more to load
    private var page: Int = 1

    override fun onCreate() {
        page = 1
        loadData()
    }

    override fun loadData() {
        // A page of -1 means an empty page or an error ended paging; only onCreate starts it
        // again.
        if (page > 0) {
            view.showLoadingDialog()
            interactor.loadData(page, object : RequestCallback {
                override fun onSuccess(resp: BaseResponse<*>) {
                    val response = resp.data as List<MyVoucherResponse>
                    // Checked before page advances, so page 1 replaces the list and later pages
                    // append.
                    if (page > 1) {
                        view.addNewVoucher(response)
                    } else {
                        view.loadVoucher(response)
                    }

                    // For example, page 1 with ten items moves to 2; an empty page 2 appends
                    // nothing and sets -1.
                    if (response.isEmpty()) {
                        page = -1
                    } else {
                        page++
                    }
                    view.hideLoadingDialog()
                }

                override fun onError(msg: String, code: Int) {
                    view.hideLoadingDialog()
                    // Only a failed first page shows the empty state; a later failure keeps the
                    // rows already shown.
                    if (page == 1) {
                        view.emptyVoucher()
                    }

                    page = -1
                }
            })
        }
    }
}
