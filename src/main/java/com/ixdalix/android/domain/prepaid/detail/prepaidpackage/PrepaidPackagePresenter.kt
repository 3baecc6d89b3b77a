/*
 * Maps the home flag to the type string "home" or "office" and asks the interactor for that
 * package list. A loading dialog is shown first and is hidden again on both success and error.
 */
package com.ixdalix.android.domain.prepaid.detail.prepaidpackage

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.prepaid.PaketResponse

class PrepaidPackagePresenter(view: PrepaidPackageContract.View, interactor: PrepaidPackageContract.Interactor):
        BasePresenter<PrepaidPackageContract.View, PrepaidPackageContract.Interactor>(view, interactor),
        PrepaidPackageContract.Presenter {
    override fun onCreate() {
    }

    override fun request(home: Boolean) {
        val type: String = when(home) {
            true -> "home"
            false -> "office"
        }

        view.showLoadingDialog()
        interactor.requestData(type, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                // The cast checks only that data is a List. Element types are erased, so an
                // element that is not a PaketResponse fails later, where it is read.
                val data = resp.data as List<PaketResponse>
                view.loadData(data)

                view.hideLoadingDialog()
            }

            // msg and code are not shown. The view only switches to its error state.
            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.loadError()
            }
        })
    }
}
