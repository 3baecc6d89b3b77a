/*
 * Drives the hydro-cleaning order screen by starting interactor requests and forwarding each
 * result to the view, cast to the type that view method expects. initData is the entry sequence.
 * It requests generic payments first, and only after that succeeds does it start the default
 * address, address list, tips, payment and insurance info requests, which finish independently.
 * The available-promo request starts at once alongside. Failures are handled per request: some
 * show an error, some fall back to an empty or null value, and some are ignored.
 */
package com.ixdalix.android.domain.order.hydrocleaning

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

class HydroCleaningPresenter(view: HydroCleaningContract.View, interactor: HydroCleaningContract.Interactor) : BasePresenter<HydroCleaningContract.View, HydroCleaningContract.Interactor>(
    view, interactor), HydroCleaningContract.Presenter{

    override fun checkPrice(form: PriceCheckForm) {
        view.showLoadingDialog()
        interactor.getPrice(form, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // If data is not a PriceResponse, this cast throws ClassCastException inside the
                // callback.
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
     * The result is not shown here but handed to the caller's callback after the loading dialog is
     * hidden. On failure only the message is passed on and the code is dropped.
     */
    override fun checkPromo(form: CheckPromoForm, requestCallback: RequestCallback) {
        view.showLoadingDialog()
        interactor.getPromo(form,object :RequestCallback{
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

    override fun getServices(id: Int, regionId: Int) {
        view.showLoadingDialog()
        interactor.getServiceItem(id, regionId, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // The cast checks only that data is a List. Element types are not checked until an
                // item is used as a ServiceItemResponse.
                val list = resp.data as List<ServiceItemResponse>
                view.setServiceItems(list)
            }
            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                // Any failure shows the generic network error rather than the server message.
                view.showNetworkError()
            }
        })
    }

    /**
     * No loading dialog is shown. A failure changes nothing on screen because onError is empty.
     */
    override fun loadPromo(type: Int, branchId: Int?, price: String?) {
        interactor.getAvailablePromo(AvailablePromoForm(type, branchId, price), object :RequestCallback{
            override fun onSuccess(resp: BaseResponse<*>) {
                val response = resp.data as AvailablePromoResponse
                view.loadAvailablePromo(response)
            }
            override fun onError(msg: String, code: Int) {
            }
        } )
    }

    /**
     * onCreate also fetches the default address, so when initData runs as well, setDefaultAddress
     * can be called twice from separate requests.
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

    override fun initData(id: Int) {
        view.showLoadingDialog()
        // The later loads start only in this onSuccess, so if generic payments fail, the promo
        // request is the only other one made.
        interactor.getGenericPayment(id, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val list = resp.data as List<PaymentGenericResponse>
                view.setGenericPayment(list)
                // These four calls start requests that can complete in any order, so the view must
                // accept their results in any order.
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
        // Called outside the callback, so the promo request starts right away whatever the generic
        // payment result. The id is passed as the promo type.
        loadPromo(id, null, null)
    }

    private fun loadDefaultAddress(id: Int) {
        interactor.getDefaultAddress(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val response = resp.data as AddressResponse
                view.setDefaultAddress(response)
            }
            override fun onError(msg: String, code: Int) {
                // No default address: load services without a region
                getServices(id, 0)
            }
        })
        // Requested alongside the default address and independent of its outcome.
        interactor.getAddress(id, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val list = resp.data as List<AddressResponse>
                view.loadAddress(list)
            }
            override fun onError(msg: String, code: Int) {
                // A failed request is shown as an empty list, so the view always receives a list.
                view.loadAddress(ArrayList())
            }
        })
    }

    private fun loadPayment(id: Int) {
        interactor.getPayment(id, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.setPayment(resp.data as List<PaymentResponse>)
            }

            override fun onError(msg: String, code: Int) {
                // Shows the server message but does not stop the other loads.
                view.showCustomError(msg)
            }
        })
    }

    private fun loadInfo(){
        interactor.getInsuranceInfo(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val response = resp.data as InsuranceInfoResponse
                view.loadInfo(response)
            }
            // A failure is ignored, and view.loadInfo is not called.
            override fun onError(msg: String, code: Int) {
            }
        })
    }

    private fun loadTips(id: Int){
        interactor.getTips(id, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val data  = resp.data as String
                view.loadTips(data)
            }
            override fun onError(msg: String, code: Int) {
                // The view is called on failure too, with null in place of tips.
                view.loadTips(null)
            }
        })
    }
}
