/*
 * Sends the point trade request. A new ApiService is built from the context on every call, and the
 * tradePoin(id) call is passed to handleRequest, which reports to the callback.
 */
package com.ixdalix.android.domain.klikpoin.detailkupon

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class DetailKuponInteractor(val context: Context) : BaseInteractor(), DetailKuponContract.Interactor {

    override fun tradeVoucher(id: Int, callback: RequestCallback) {
        val service = ApiService.create(context)
        handleRequest(service.tradePoin(id), context, callback)
    }
}
