/*
 * Coordinates the general cleaning order screen: it asks the interactor for prices, promos,
 * durations, addresses, payments, insurance info and tips, and pushes each result into the view.
 * User-triggered calls wrap their request in the loading dialog. The background loads started from
 * initData show nothing, and they either ignore errors or pass substitute values. initData is the
 * entry point for the screen's data: it fires the remaining requests one after another only after
 * the generic payment list arrives, without waiting for any of them to finish. onCreate fetches
 * the default address on its own.
 */
package com.ixdalix.android.domain.order.generalcleaning

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.PriceCheckForm
import com.ixdalix.android.service.rest.form.promo.AvailablePromoForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.InsuranceInfoResponse
import com.ixdalix.android.service.rest.response.order.PriceDurationResponse
import com.ixdalix.android.service.rest.response.order.PaymentResponse
import com.ixdalix.android.service.rest.response.order.PriceResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse
import com.ixdalix.android.service.rest.response.promo.AvailablePromoResponse

class GeneralCleaningPresenter(
    view: GeneralCleaningContract.View,
    interactor: GeneralCleaningContract.Interactor
): BasePresenter<GeneralCleaningContract.View, GeneralCleaningContract.Interactor>(view, interactor),
    GeneralCleaningContract.Presenter {

    /**
     * Shows the loading dialog, then forwards the raw response or the error message to the
     * caller's callback, so the caller decides how to apply the promo; the error code is not
     * passed on.
     */
    override fun checkPromo(form: CheckPromoForm, requestCallback: RequestCallback) {
        view.showLoadingDialog()
        interactor.getPromo(form, object: RequestCallback {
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
     * Runs without a loading dialog and ignores failures, which leaves the view's promo list as it
     * was.
     */
    override fun loadPromo(type: Int, branchId: Int?, price: String?) {
        interactor.getAvailablePromo(AvailablePromoForm(type, branchId, price), object: RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.loadAvailablePromo(resp.data as AvailablePromoResponse)
            }

            override fun onError(msg: String, code: Int) {}
        })
    }

    /**
     * The response data must be a PriceResponse; a request failure shows the server message to the
     * user.
     */
    override fun checkPrice(form: PriceCheckForm) {
        view.showLoadingDialog()
        interactor.getPrice(form, object: RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                view.setPrice(resp.data as PriceResponse)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
    }

    /**
     * Fills in the default address as soon as the screen is created; a failure is silently
     * ignored.
     */
    override fun onCreate() {
        interactor.getDefaultAddress(object: RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.setDefaultAddress(resp.data as AddressResponse)
            }

            override fun onError(msg: String, code: Int) {}
        })
    }

    override fun initData(id: Int) {
        view.showLoadingDialog()
        // The generic payment list gates everything else: if this request fails, errorInit is
        // called and none of the other loads start.
        interactor.getGenericPayment(id, object: RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.setGenericPayment(resp.data as List<PaymentGenericResponse>)
                // The screen id doubles as the promo type, with no branch or price filter at this
                // point.
                loadPromo(id, null, null)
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
    }

    /**
     * Unlike the other requests, a failure here shows the generic network error rather than the
     * server message.
     */
    override fun getDuration(id: Int, regionId: Int) {
        view.showLoadingDialog()
        interactor.getDuration(id, regionId, object: RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                val response = resp.data as PriceDurationResponse
                // Only the all list of the duration response reaches the view.
                view.setDuration(response.all)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showNetworkError()
            }
        })
    }

    /**
     * Loads both the default address and the full address list for the id; the second request is
     * sent without waiting for the first.
     */
    private fun loadDefaultAddress(id: Int) {
        interactor.getDefaultAddress(object: RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val response = resp.data as AddressResponse
                view.setDefaultAddress(response)
            }

            override fun onError(msg: String, code: Int) {
                // Without a default address there is no region to use, so durations are fetched
                // with region id 0 instead; for example, id 5 leads to getDuration(5, 0).
                getDuration(id, 0)
            }
        })
        interactor.getAddress(id, object: RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.loadAddress(resp.data as List<AddressResponse>)
            }

            override fun onError(msg: String, code: Int) {
                // An empty list is passed on failure so that the view still receives a list to
                // display.
                view.loadAddress(ArrayList())
            }
        })
    }

    private fun loadPayment(id: Int) {
        interactor.getPayment(id, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                // A failure to load payment methods leaves the view unchanged.
                view.setPayment(resp.data as List<PaymentResponse>)
            }

            override fun onError(msg: String, code: Int) {}
        })
    }

    private fun loadInfo() {
        interactor.getInsuranceInfo(object: RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.loadInfo(resp.data as InsuranceInfoResponse)
            }

            override fun onError(msg: String, code: Int) {}
        })
    }

    private fun loadTips(id: Int) {
        interactor.getTips(id, object: RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.loadTips(resp.data as String)
            }

            override fun onError(msg: String, code: Int) {
                // A null value tells the view that there are no tips to show.
                view.loadTips(null)
            }
        })
    }

}
