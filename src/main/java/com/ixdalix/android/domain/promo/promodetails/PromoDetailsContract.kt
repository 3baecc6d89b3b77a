/*
 * Defines the promo details contract: the presenter loads by id, the interactor fetches through a
 * RequestCallback, and the view receives the voucher response.
 */
package com.ixdalix.android.domain.promo.promodetails

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.promo.PromoVoucherResponse

interface PromoDetailsContract {

    interface View : IBaseView {
        fun loadData(promo: PromoVoucherResponse)
    }

    interface Interactor : IBaseInteractor {
        fun loadData(id : Int, callback: RequestCallback)
    }

    interface Presenter {
        fun load(id: Int)
    }
}
