/*
 * Runs the car-cleaning order screen by passing each view request to the interactor and turning
 * the callback results into view updates. Most requests show the view's loading dialog, cast the
 * response data to the type they expect and hand it to the view. initData fetches the generic
 * payment options first, and only after they arrive does it start the payment, insurance info,
 * address and tips requests. The promo request is started right away without waiting. Failures
 * either go unhandled, fall back to empty or null view data, or start a service load for region 0.
 */
package com.ixdalix.android.domain.order.carcleaning

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.PriceCheckForm
import com.ixdalix.android.service.rest.form.promo.AvailablePromoForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.InsuranceInfoResponse
import com.ixdalix.android.service.rest.response.order.PaymentResponse
import com.ixdalix.android.service.rest.response.order.PriceResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse
import com.ixdalix.android.service.rest.response.promo.AvailablePromoResponse
import com.ixdalix.android.service.rest.response.service.ServiceItemResponse

class CarCleaningPresenter(view: CarCleaningContract.View,
                      interactor: CarCleaningContract.Interactor) : BasePresenter<CarCleaningContract.View, CarCleaningContract.Interactor>(view, interactor), CarCleaningContract.Presenter {

    override fun onCreate() {

        // The default address is requested once on creation, and an error leaves the view without
        // one.
        interactor.getDefaultAddress(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val respData = resp.data as AddressResponse
                view.setDefaultAddress(respData)
            }

            override fun onError(msg: String, code: Int) {
            }
        })
    }

    /**
     * The loading dialog is hidden on both outcomes before the view is updated. On failure the
     * server message is shown as is.
     */
    override fun checkPrice(form: PriceCheckForm) {
        view.showLoadingDialog()
        interactor.getPrice(form, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                val respData = resp.data as PriceResponse
                view.setPrice(respData)
            }
            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
    }

    /**
     * The response goes unchanged to the caller's callback. On failure only the message is passed
     * on, and the error code is dropped.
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

    override fun initData(id: Int) {
        view.showLoadingDialog()
        // The generic payment list gates the rest of initialisation. If it fails, the view gets
        // errorInit and none of the follow-up requests start.
        interactor.getGenericPayment(id, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val respData = resp.data as MutableList<PaymentGenericResponse>
                view.setGenericPayment(respData)
                // Car types and brands come straight from the interactor, with no callback, and
                // are copied into new mutable lists.
                view.setCarInformations(interactor.getTypes().toMutableList(), interactor.getBrands().toMutableList())
                // The payment list is requested only after the generic payments arrive. A failure
                // leaves the payment list unset.
                interactor.getPayment(id, object : RequestCallback {
                    override fun onSuccess(resp: BaseResponse<*>) {
                        view.setPayment(resp.data as MutableList<PaymentResponse>)
                    }

                    override fun onError(msg: String, code: Int) {
                    }
                })
                loadInfo()
                loadDefaultAddress(id)
                loadTips(id)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.errorInit()
            }
        })
        // This runs right after the generic payment request is issued, so promos load whether or
        // not that request succeeds. No branch or price is given yet.
        loadPromo(id, null, null)
    }

    /**
     * Unlike checkPrice, a failure here shows the generic network error instead of the server
     * message.
     */
    override fun getServices(id: Int, regionId: Int) {
        view.showLoadingDialog()
        interactor.getServiceItem(id, regionId, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                val respData = resp.data as MutableList<ServiceItemResponse>
                view.setCarItems(respData)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showNetworkError()
            }
        })
    }

    /**
     * The form carries the type plus the optional branch and price. Failures go unhandled, so the
     * previous promo data stays in the view.
     */
    override fun loadPromo(type: Int, branchId: Int?, price: String?) {
        interactor.getAvailablePromo(AvailablePromoForm(type, branchId, price), object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val respData = resp.data as AvailablePromoResponse
                view.loadAvailablePromo(respData)
            }
            override fun onError(msg: String, code: Int) {
            }
        })

    }

    /**
     * The default address and the address list for this id are requested independently of each
     * other.
     */
    private fun loadDefaultAddress(id: Int) {
        interactor.getDefaultAddress(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val respData = resp.data as AddressResponse
                view.setDefaultAddress(respData)
            }

            // Without a default address, services are loaded for region 0
            override fun onError(msg: String, code: Int) {
                getServices(id, 0)
            }
        })

        // A failure passes an empty list, so the view always gets a list.
        interactor.getAddress(id, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val respData = resp.data as MutableList<AddressResponse>
                view.loadAddress(respData)
            }

            override fun onError(msg: String, code: Int) {
                view.loadAddress(ArrayList())
            }
        })
    }

    /**
     * Insurance info does not depend on the id, and a failure leaves the view unchanged.
     */
    private fun loadInfo() {
        interactor.getInsuranceInfo(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val respData = resp.data as InsuranceInfoResponse
                view.loadInfo(respData)
            }

            override fun onError(msg: String, code: Int) {
            }
        })
    }

    private fun loadTips(id: Int) {
        // The tips arrive as a plain string. A failure passes null so the view can treat the tips
        // as missing.
        interactor.getTips(id, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val respData = resp.data as String
                view.loadTips(respData)
            }

            override fun onError(msg: String, code: Int) {
                view.loadTips(null)
            }
        })
    }

}
