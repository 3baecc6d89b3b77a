/*
 * Drives the pest-control screen: each action shows the loading dialog, makes one interactor
 * request, then hides the dialog and hands the cast result to the View. initData chains two
 * requests, payment methods first and service items only after that succeeds. onCreate loads the
 * default address without a loading dialog.
 */
package com.ixdalix.android.domain.order.petscontrol

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.PriceCheckForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.PaymentResponse
import com.ixdalix.android.service.rest.response.order.PriceResponse
import com.ixdalix.android.service.rest.response.service.ServiceItemResponse

class PestControlPresenter(view: PestControlContract.View, interactor: PestControlContract.Interactor) : BasePresenter<PestControlContract.View, PestControlContract.Interactor>(view, interactor),
    PestControlContract.Presenter {

    override fun onCreate() {
        interactor.getDefaultAddress(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val response = resp.data as AddressResponse
                view.setDefaultAddress(response)
            }

            // A failed address lookup is ignored: no dialog needs hiding and no error is shown, so
            // the view simply gets no default address.
            override fun onError(msg: String, code: Int) {
            }
        })
    }

    override fun initData(id: Int) {
        view.showLoadingDialog()

        interactor.getPayment(id, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                val response = resp.data as List<PaymentResponse>
                view.setPayment(response)
                // Service items are fetched only after payments succeed, with region 0; if
                // payments fail, errorInit runs and no services are loaded.
                getServices(id, 0)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.errorInit()
            }
        })

    }

    override fun checkPrice(form: PriceCheckForm) {
        view.showLoadingDialog()
        interactor.getPrice(form, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                val response = resp.data as PriceResponse
                view.setPrice(response)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                // Price failures show the server's message, whereas getServices shows a generic
                // network error.
                view.showCustomError(msg)
            }
        })
    }

    /**
     * The dialog is hidden here, but the raw response or message goes to the caller's callback, so
     * the screen interprets the promo result; the error code is not passed on.
     */
    override fun checkPromo(form: CheckPromoForm, requestCallback: RequestCallback) {
        view.showLoadingDialog()

        interactor.getPromo(form, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                requestCallback.onSuccess(resp)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                requestCallback.onError(msg)
            }
        })

    }

    /**
     * When reached from initData, this shows the loading dialog again right after initData hid it,
     * so loading stays visible across both requests.
     */
    override fun getServices(id: Int, regionId: Int) {
        view.showLoadingDialog()
        interactor.getServiceItem(id, regionId, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                val response = resp.data as List<ServiceItemResponse>
                view.setServiceItems(response)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showNetworkError()
            }
        })
    }


}
