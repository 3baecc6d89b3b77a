/*
 * Declares the three roles of the gift purchase confirmation. The view reacts to a placed order
 * with an optional payment URL, the presenter turns a confirmation into an order, and the
 * interactor sends the order form and reports back through a callback.
 */
package com.ixdalix.android.domain.giftvoucher.detail.confirmation

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.domain.giftvoucher.detail.model.GiftConfirmation
import com.ixdalix.android.service.rest.form.giftvoucher.BuyGiftForm

interface GiftVoucherConfirmationContract {

    interface View : IBaseView {
        fun orderSuccess(url: String?)
    }

    interface Presenter {
        fun saveOrder(gift: GiftConfirmation)
    }

    interface Interactor : IBaseInteractor {
        fun saveOrder(form: BuyGiftForm, callback: RequestCallback)
    }
}
