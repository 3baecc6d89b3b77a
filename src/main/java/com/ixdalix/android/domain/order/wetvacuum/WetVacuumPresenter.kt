/*
 * Drives the wet vacuum order screen by asking the interactor for data, casting each response's
 * data to the expected type and passing it to the view. onCreate loads the default address.
 * initData loads the payment methods and requests the service items only after they succeed, so a
 * payment failure ends the chain with errorInit. Every request except the default address shows
 * the loading dialog first and hides it in both callbacks.
 */
package com.ixdalix.android.domain.order.wetvacuum

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.PriceCheckForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.PaymentResponse
import com.ixdalix.android.service.rest.response.order.PriceResponse
import com.ixdalix.android.service.rest.response.service.ServiceItemResponse

class WetVacuumPresenter(
    view: WetVacuumContract.View,
    interactor: WetVacuumContract.Interactor
): BasePresenter<WetVacuumContract.View, WetVacuumContract.Interactor>(view, interactor),
    WetVacuumContract.Presenter {

    override fun onCreate() {
        interactor.getDefaultAddress(object : RequestCallback{
            override fun onSuccess(resp: BaseResponse<*>) {
                // If data is null or not an AddressResponse, the cast throws inside the callback.
                view.setDefaultAddress(resp.data as AddressResponse)
            }

            override fun onError(msg: String, code: Int) {
            }
        })
    }

    override fun initData(id: Int) {
        view.showLoadingDialog()
        interactor.getPayment(id, object : RequestCallback{
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                view.setPayment(resp.data as List<PaymentResponse>)
                // Service items are requested only after payments arrive, with regionId 0.
                // getServices shows the loading dialog again right after it was hidden above.
                getServices(id, 0)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.errorInit()
            }
        })
    }

    override fun getServices(id: Int, regionId: Int) {
        view.showLoadingDialog()
        interactor.getServiceItem(id, regionId, object : RequestCallback{
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // At runtime the cast checks only that data is a List, because the element type is
                // erased, so a wrong element type shows up later where the items are used.
                val items: List<ServiceItemResponse> = resp.data as List<ServiceItemResponse>

                view.setServiceItems(items)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showNetworkError()
            }
        })
    }

    override fun checkPrice(form: PriceCheckForm) {
        view.showLoadingDialog()
        interactor.getPrice(form, object : RequestCallback{
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                view.setPrice(resp.data as PriceResponse)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                // Price errors show the server's message, whereas service errors show the generic
                // network error.
                view.showCustomError(msg)
            }

        })
    }

    override fun checkPromo(form: CheckPromoForm, requestCallback: RequestCallback) {
        view.showLoadingDialog()
        interactor.getPromo(form, object : RequestCallback{
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // The response is passed on uncast, so the caller reads and casts its data itself.
                requestCallback.onSuccess(resp)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                requestCallback.onError(msg)
            }
        })
    }

}
