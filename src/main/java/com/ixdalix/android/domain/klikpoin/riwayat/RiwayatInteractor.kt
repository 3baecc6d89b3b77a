/*
 * Requests one page of points history from the REST API. It passes the call and the callback to
 * the base interactor's request handling.
 */
package com.ixdalix.android.domain.klikpoin.riwayat

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class RiwayatInteractor(val context: Context) : BaseInteractor(), RiwayatContract.Interactor {

    override fun loadData(page: Int, limit: Int, callback: RequestCallback) {

        val api = ApiService.create(context).getHistoryPoin(page, limit)
        handleRequest(api, context, callback)
    }
}
