/*
 * Sends a gift form to the REST API by creating the service from the held context and passing its
 * sendGift call, along with the caller's callback, to BaseInteractor.handleRequest.
 */
package com.ixdalix.android.domain.myvoucher.gift

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.giftvoucher.SendGiftForm

class SendGiftConfirmationInteractor(val context: Context):
    BaseInteractor(), SendGiftConfirmationContract.Interactor{
    override fun sendVoucher(form: SendGiftForm, callback: RequestCallback) {
        handleRequest(ApiService.create(context).sendGift(form), context, callback)
    }
}
