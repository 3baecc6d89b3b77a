/*
 * Drives the package list load: onCreate shows a loading dialog and asks the interactor for data.
 * The callback hides the dialog in both outcomes, then either passes the list to the view or shows
 * a network error.
 */
package com.ixdalix.android.domain.order.packageorder

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.order.PackageOrderResponse

class PackageItemsPresenter(view: PackageItemsContract.View, interactor: PackageItemsContract.Interactor)
    : BasePresenter<PackageItemsContract.View, PackageItemsContract.Interactor>(view, interactor),
        PackageItemsContract.Presenter {

    override fun onCreate() {
        view.showLoadingDialog()
        interactor.loadData(object: RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()

                // BaseResponse carries its data loosely typed, so it is cast here to the list
                // shape that loadItem takes.
                val data = resp.data as List<PackageOrderResponse>
                view.loadItem(data)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showNetworkError()
            }
        })
    }
}
