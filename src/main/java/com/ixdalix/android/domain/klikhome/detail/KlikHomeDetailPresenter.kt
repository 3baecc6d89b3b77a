/*
 * Drives the detail load. It shows a loading dialog, asks the interactor for the product, and on
 * either outcome hides the dialog first. On success it hands the cast ProductResponse to the view;
 * on error it shows the message.
 */
package com.ixdalix.android.domain.klikhome.detail

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.product.ProductResponse

class KlikHomeDetailPresenter (
    view: KlikHomeDetailContract.View,
    interactor: KlikHomeDetailContract.Interactor
) : BasePresenter<KlikHomeDetailContract.View, KlikHomeDetailContract.Interactor>(view, interactor), KlikHomeDetailContract.Presenter {

    override fun loadData(productId: Int) {
        view.showLoadingDialog()

        interactor.loadData(
            productId,
            object : RequestCallback {
                override fun onSuccess(resp: BaseResponse<*>) {
                    view.hideLoadingDialog()
                    // An unchecked cast: it throws if data is null or is not a ProductResponse,
                    // and the view then never receives loadData.
                    val response = resp.data as ProductResponse
                    view.loadData(response)
                }
                override fun onError(msg: String, code: Int) {
                    view.hideLoadingDialog()
                    view.showCustomError(msg)
                }
            })
    }

    /**
     * Empty, because all of this presenter's work starts from loadData.
     */
    override fun onCreate() {

    }

}
