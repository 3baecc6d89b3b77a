/*
 * Drives the order screen by turning View requests into Interactor calls and feeding the results
 * back to the View. Each success handler casts resp.data to the type the View setter expects, and
 * every method that shows the loading dialog hides it on both its success and error paths.
 * initData fetches the generic payment methods first and only then starts the address, tips,
 * payment and insurance-info loads, while the promo load starts right away. onCreate fetches the
 * default address on its own.
 */
package com.ixdalix.android.domain.order.foggingdisinfectant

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

class DisinfectantCleaningPresenter(
    view: DisinfectantCleaningContract.View,
    interactor: DisinfectantCleaningContract.Interactor
) : BasePresenter<DisinfectantCleaningContract.View, DisinfectantCleaningContract.Interactor>(view, interactor),
    DisinfectantCleaningContract.Presenter {

    /**
     * The result goes to the caller's callback, not to the View, so the caller decides how to show
     * the promo outcome; only the message is forwarded on error, and the code is dropped.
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
     * Builds the form from type, branchId and price in that order, and shows no loading dialog, so
     * it can run alongside other loads.
     */
    override fun loadPromo(type: Int, branchId: Int?, price: String?) {
        interactor.getAvailablePromo(AvailablePromoForm(type, branchId, price), object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val response = resp.data as AvailablePromoResponse
                view.loadAvailablePromo(response)
            }

            override fun onError(msg: String, code: Int) {

            }

        })
    }

    /**
     * On success the price goes to setPrice, and on failure the server message is shown through
     * showCustomError.
     */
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
                view.showCustomError(msg)
            }
        })
    }

    /**
     * loadDefaultAddress requests the default address as well, so setDefaultAddress can receive a
     * value from each request.
     */
    override fun onCreate() {
        interactor.getDefaultAddress(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val response = resp.data as AddressResponse
                view.setDefaultAddress(response)
            }

            override fun onError(msg: String, code: Int) {

            }
        })
    }

    /**
     * The generic-payment request gates the rest of the loads: on failure only errorInit runs, and
     * address, tips, payment and insurance info are never requested.
     */
    override fun initData(id: Int) {
        view.showLoadingDialog()
        interactor.getGenericPayment(id, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.setGenericPayment(resp.data as List<PaymentGenericResponse>)
                // The same id is reused for the address, tips and payment requests, and the four
                // loads start together without waiting for each other.
                loadDefaultAddress(id)
                loadTips(id)
                loadPayment(id)
                loadInfo()
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.errorInit()
            }
        })
        // Called right after the generic-payment request is started, not from its callback, so
        // promos load whether or not that request succeeds.
        loadPromo(id, null, null)
    }

    /**
     * A failure is reported with showNetworkError rather than the server message.
     */
    override fun getPackage(id: Int, regionId: Int) {
        view.showLoadingDialog()
        interactor.getPaket(id, regionId, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                view.setPackage(resp.data as List<ServiceItemResponse>)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showNetworkError()
            }
        })
    }

    /**
     * Starts two independent requests, so the default address and the address list can arrive in
     * either order.
     */
    private fun loadDefaultAddress(id: Int) {
        interactor.getDefaultAddress(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val response = resp.data as AddressResponse
                view.setDefaultAddress(response)
            }

            override fun onError(msg: String, code: Int) {
                // When no default address is available, the package list is requested with region
                // 0 instead.
                getPackage(id, 0)
            }
        })

        interactor.getAddress(id, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.loadAddress(resp.data as List<AddressResponse>)
            }

            override fun onError(msg: String, code: Int) {
                // An empty list is passed on failure, so loadAddress is called whether or not the
                // request succeeds.
                view.loadAddress(ArrayList())
            }
        })
    }

    /**
     * A failure shows the server message through showCustomError.
     */
    private fun loadPayment(id: Int) {
        interactor.getPayment(id, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.setPayment(resp.data as List<PaymentResponse>)
            }

            override fun onError(msg: String, code: Int) { view.showCustomError(msg) }
        })
    }

    /**
     * Takes no id because the insurance-info request has no parameters.
     */
    private fun loadInfo() {
        interactor.getInsuranceInfo(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val response = resp.data as InsuranceInfoResponse
                view.loadInfo(response)
            }

            override fun onError(msg: String, code: Int) {
            }
        })
    }

    /**
     * Passes null to loadTips on failure, which the View's nullable parameter allows.
     */
    private fun loadTips(id: Int) {
        interactor.getTips(id, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.loadTips(resp.data as String)
            }

            override fun onError(msg: String, code: Int) {
                view.loadTips(null)
            }
        })
    }

}
