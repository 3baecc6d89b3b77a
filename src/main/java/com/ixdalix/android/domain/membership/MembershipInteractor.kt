/*
 * Builds the getMembership call from ApiService for the given context and hands it, with the
 * caller's callback, to the inherited handleRequest.
 */
package com.ixdalix.android.domain.membership

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class MembershipInteractor(val context: Context) : BaseInteractor(), MembershipContract.Interactor {

    override fun loadData(callback: RequestCallback) {
        handleRequest(ApiService.create(context).getMembership(), context, callback)
    }

}
