/*
 * Fetches voucher details by id with a fresh ApiService built from the context. The inherited
 * handleRequest delivers the result or the error to the caller's callback.
 */
package com.ixdalix.android.domain.giftvoucher.detail

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class GiftVoucherDetailInteractor(val context: Context): BaseInteractor(), GiftVoucherDetailContract.Interactor {

    override fun loadDetail(id: String, callback: RequestCallback) {
        handleRequest(ApiService.create(context).getGiftVoucherDetail(id), context, callback)
    }
}
