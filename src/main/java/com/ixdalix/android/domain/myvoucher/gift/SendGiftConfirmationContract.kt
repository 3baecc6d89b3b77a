/*
 * Defines the gift-sending contract: the presenter takes the raw voucher id, phone and optional
 * message, the interactor takes a built SendGiftForm plus a RequestCallback, and the view is only
 * told of success.
 */
package com.ixdalix.android.domain.myvoucher.gift

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.giftvoucher.SendGiftForm

interface SendGiftConfirmationContract {
    interface View : IBaseView {
        fun sendSuccess()
    }

    interface Presenter {
        fun sendVoucher(voucherId: Int, phone: String, message: String?)
    }

    interface Interactor : IBaseInteractor {
        fun sendVoucher(form: SendGiftForm, callback: RequestCallback)
    }
}
