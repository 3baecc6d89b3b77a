/*
 * Defines the coupon trade flow: the presenter's trade(id) goes to the interactor's tradeVoucher,
 * and success comes back to the view's tradeSuccess.
 */
package com.ixdalix.android.domain.klikpoin.detailkupon

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback

interface DetailKuponContract {

    interface View : IBaseView {
        fun tradeSuccess()
    }

    interface Presenter {
        fun trade(id : Int)
    }

    interface Interactor : IBaseInteractor {
        fun tradeVoucher(id: Int, callback: RequestCallback)
    }
}
