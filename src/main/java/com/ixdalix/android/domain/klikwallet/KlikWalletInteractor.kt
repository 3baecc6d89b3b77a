/*
 * Turns each wallet action into an ApiService call and hands it to the inherited handleRequest
 * together with the context and the caller's callback. None of these methods returns a result:
 * outcomes arrive only through that callback.
 */
package com.ixdalix.android.domain.klikwallet

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.wallet.TopUpForm

class KlikWalletInteractor(val context: Context) : BaseInteractor(), KlikWalletContract.Interactor {

    /**
     * Built once from the context given at construction and shared by all four requests.
     */
    private val apiService = ApiService.create(context)

    override fun loadData(callback: RequestCallback) {
        handleRequest(apiService.getWallet(), context, callback)
    }

    override fun topUp(value: Double, paymentMethod: Int, paymentId: String?, callback: RequestCallback) {
        // The three top-up inputs are packed into a TopUpForm as the request body.
        handleRequest(apiService.topUpWallet(TopUpForm(value, paymentMethod, paymentId)), context, callback)
    }

    override fun loadPayment(callback: RequestCallback) {
        handleRequest(apiService.getPaymentGeneric(null), context, callback)
    }

    override fun loadInfo(callback: RequestCallback) {
        handleRequest(apiService.getWalletInfo(), context, callback)
    }
}
