/*
 * Declares the roles for paged voucher history: the interactor fetches one page, and the presenter
 * tells the view to replace, append or show the empty state.
 */
package com.ixdalix.android.domain.myvoucher.history

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.account.MyVoucherResponse

interface VoucherHistoryContract {
    interface View : IBaseView {
        fun loadVoucher(data: List<MyVoucherResponse>)
        fun addNewVoucher(data: List<MyVoucherResponse>)
        fun emptyVoucher()
    }

    interface Presenter {
        fun loadData()
    }

    interface Interactor : IBaseInteractor {
        fun loadData(page: Int, callback: RequestCallback)
    }
}
