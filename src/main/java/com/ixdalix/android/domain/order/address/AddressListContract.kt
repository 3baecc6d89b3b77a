/*
 * Defines the three roles of the address list. The view shows the loaded addresses or an error,
 * the interactor makes the load, delete and set-default requests through a RequestCallback, and
 * the presenter links the two by address id.
 */
package com.ixdalix.android.domain.order.address

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.address.AddressResponse

interface AddressListContract {

    interface View : IBaseView {
        fun loadSuccess(data: List<AddressResponse>)
        fun loadError()
    }

    interface Interactor : IBaseInteractor {
        fun loadData(requestCallback: RequestCallback)
        fun deleteAddress(id: Int, requestCallback: RequestCallback)
        fun setDefault(id: Int, requestCallback: RequestCallback)
    }

    interface Presenter {
        fun setDefault(id: Int)
        fun delete(id: Int)
    }
}
