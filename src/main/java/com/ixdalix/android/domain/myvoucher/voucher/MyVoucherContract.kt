/*
 * Defines the three roles of the voucher screen: the interactor fetches through a RequestCallback,
 * the presenter drives loading, and the view receives either the voucher list or the empty state.
 */
package com.ixdalix.android.domain.myvoucher.voucher

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.account.MyVoucherResponse

interface MyVoucherContract {
    interface Interactor : IBaseInteractor {
        fun loadData(callback: RequestCallback)
    }

    interface View : IBaseView {
        fun loadVoucher(data: List<MyVoucherResponse>)
        fun emptyVoucher()
    }

    interface Presenter {
        fun loadData()
    }
}
