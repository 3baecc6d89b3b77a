/*
 * Declares the view, presenter and interactor roles for loading the gift voucher list; the
 * presenter role has no methods of its own.
 */
package com.ixdalix.android.domain.giftvoucher

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.giftvoucher.GiftVoucherResponse

interface GiftVoucherContract {

    interface View : IBaseView {
        /**
         * Receives the list that the presenter has cast from the response data.
         */
        fun loadData(data: List<GiftVoucherResponse>)
    }

    interface Presenter {

    }

    interface Interactor : IBaseInteractor {
        fun loadData(callback: RequestCallback)
    }

}
