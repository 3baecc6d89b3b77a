/*
 * Sends the buy-gift form to the REST API, which is built from the stored context. Running the
 * request and dispatching the callback are left to the base class's handleRequest.
 */
package com.ixdalix.android.domain.giftvoucher.detail.confirmation

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.giftvoucher.BuyGiftForm

class GiftVoucherConfirmationInteractor(val context: Context) :
    BaseInteractor(),
    GiftVoucherConfirmationContract.Interactor {

    override fun saveOrder(form: BuyGiftForm, callback: RequestCallback) {
        handleRequest(ApiService.create(context).buyGift(form), context, callback)
    }
}
