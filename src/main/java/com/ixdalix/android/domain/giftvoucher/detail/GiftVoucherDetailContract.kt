/*
 * Sets out the MVP roles for the voucher detail screen: the presenter loads by id, the interactor
 * fetches by id into a callback, and the view receives the parsed voucher.
 */
package com.ixdalix.android.domain.giftvoucher.detail

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.giftvoucher.GiftVoucherResponse

interface GiftVoucherDetailContract {

    interface View : IBaseView {
        fun loadDetail(giftVoucher: GiftVoucherResponse)
    }

    interface Presenter {
        fun loadData(id: String)
    }

    interface Interactor: IBaseInteractor {
        fun loadDetail(id: String, callback: RequestCallback)
    }
}
