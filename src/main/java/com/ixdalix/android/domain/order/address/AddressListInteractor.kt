/*
 * Turns each address list request into an ApiService call and passes it, together with the context
 * and callback, to the inherited handleRequest. The ApiService is built once from the context when
 * the interactor is created, and all three calls share it.
 */
package com.ixdalix.android.domain.order.address

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class AddressListInteractor(val context: Context) : BaseInteractor(), AddressListContract.Interactor {

    private val apiService: ApiService = ApiService.create(context)

    override fun setDefault(id: Int, callback: RequestCallback) {
        handleRequest(apiService.setDefaultAddress(id), context, callback)
    }

    override fun loadData(callback: RequestCallback) {
        handleRequest(apiService.getAddress(), context, callback)
    }

    override fun deleteAddress(id: Int, callback: RequestCallback) {
        handleRequest(apiService.deleteAddress(id), context, callback)
    }
}
