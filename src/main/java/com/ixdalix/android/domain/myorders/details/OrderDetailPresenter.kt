/*
 * Drives the order detail screen by sending each action through the interactor. Both actions show
 * a loading dialog first and hide it on success and on error alike, so the dialog never stays open
 * after a reply. Only then is the outcome passed to the view. onCreate does no work.
 */
package com.ixdalix.android.domain.myorders.details

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.myorder.OrderDetailResponse

class OrderDetailPresenter(view: OrderDetailsContract.View, interactor: OrderDetailsContract.Interactor) :
    BasePresenter<OrderDetailsContract.View, OrderDetailsContract.Interactor>(view, interactor),
    OrderDetailsContract.Presenter {
    override fun onCreate() {
    }

    override fun loadData(id: Int) {
        view.showLoadingDialog()
        interactor.loadData(id, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // The payload is cast unchecked, so data of another type throws ClassCastException
                // here.
                view.loadSuccess(resp.data as OrderDetailResponse)
            }

            // The error code is dropped, and only the message reaches the view.
            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
    }

    override fun confirmOrder(id: Int) {
        view.showLoadingDialog()
        interactor.confirmOrder(id, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // The response body is not read, so any success counts as confirmed.
                view.confirmSuccess()
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
    }
}
