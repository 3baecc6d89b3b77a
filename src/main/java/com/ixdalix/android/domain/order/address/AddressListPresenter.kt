/*
 * Drives the address list screen. Each action shows the loading dialog, calls the interactor, and
 * hides the dialog in both callbacks. onCreate loads the addresses and hands them to the view.
 * setDefault and delete reload through onCreate on success, so the view gets a fresh list and its
 * default marker. Errors from setDefault and delete are shown as a message.
 */
package com.ixdalix.android.domain.order.address

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.DialogDismissListener
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.address.AddressResponse

class AddressListPresenter(view: AddressListContract.View, interactor: AddressListContract.Interactor)
    : BasePresenter<AddressListContract.View, AddressListContract.Interactor>(view, interactor),
        AddressListContract.Presenter {

    override fun setDefault(id: Int) {
        view.showLoadingDialog()

        interactor.setDefault(id, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // Reloads right away so the new default shows, and the view's chosen address
                // follows it.
                onCreate()
            }

            override fun onError(msg: String, httpCode: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
    }

    override fun delete(id: Int) {
        view.showLoadingDialog()

        interactor.deleteAddress(id, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()

                // Reload the list once the success dialog is dismissed
                view.showCustomSuccess(
                        "Alamat Berhasil Dihapus",
                        object : DialogDismissListener {
                            override fun onDismiss() {
                                onCreate()
                            }
                        })
            }

            override fun onError(msg: String, httpCode: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
    }

    override fun onCreate() {
        view.showLoadingDialog()

        interactor.loadData(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()

                val data = resp.data as List<AddressResponse>
                view.loadSuccess(data)
            }

            override fun onError(msg: String, httpCode: Int) {
                view.hideLoadingDialog()

                // A 404 swaps the list for the error view. Any other code leaves the list as it
                // was and only shows the message.
                if (httpCode == 404) {
                    view.loadError()
                } else {
                    view.showCustomError(msg)
                }
            }
        })
    }
}
