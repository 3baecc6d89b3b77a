/*
 * Fetches the current referral information by building the API client from the stored context and
 * passing the getReferralInfo call, context and callback to the inherited handleRequest.
 */
package com.ixdalix.android.domain.referral

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class ReferralInteractor(val context: Context) : BaseInteractor(), ReferralContract.Interactor {

    override fun loadData(callback: RequestCallback) {
        handleRequest(
            ApiService.create(context).getReferralInfo(),
            context,
            callback
        )
    }

}
