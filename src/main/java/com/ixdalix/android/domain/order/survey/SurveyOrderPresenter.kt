/*
 * Runs the survey order screen by asking the interactor for one piece of data per method and
 * passing each result to the view. Most callbacks cast the response data to the type they expect
 * first. initData drives startup: a successful payment-methods request starts the insurance info,
 * default address, saved address and tips requests, while the promo lookup runs alongside it. Each
 * request handles errors in its own way: some show an error to the user, some hand the view an
 * empty or null value, and some are ignored. The class adds no fields of its own beyond what
 * BasePresenter holds.
 */
package com.ixdalix.android.domain.order.survey

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.SurveyPriceCheckForm
import com.ixdalix.android.service.rest.form.promo.AvailablePromoForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.InsuranceInfoResponse
import com.ixdalix.android.service.rest.response.order.PriceResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse
import com.ixdalix.android.service.rest.response.promo.AvailablePromoResponse
import com.ixdalix.android.service.rest.response.service.DeepServiceItemResponse
import com.ixdalix.android.service.rest.response.service.ServiceItemResponse

class SurveyOrderPresenter(view: SurveyOrderContract.View, interactor: SurveyOrderContract.Interactor) : BasePresenter<SurveyOrderContract.View, SurveyOrderContract.Interactor>(view, interactor), SurveyOrderContract.Presenter {

    /**
     * Nothing is set up here; startup work happens in initData, which the screen calls with its
     * ids.
     */
    override fun onCreate() {
    }

    /**
     * Payment methods must load first. The insurance info, default address and tips requests start
     * only after they succeed. The promo request starts right away, whatever the payment result.
     */
    override fun initData(id: Int, categoryId: Int?) {
        view.showLoadingDialog()
        interactor.getGenericPayment(id, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.setGenericPayment(resp.data as MutableList<PaymentGenericResponse>)
                loadInfo()
                loadDefaultAddress(id, categoryId)
                loadTips(id)
            }

            override fun onError(msg: String, code: Int) {
                // On payment failure none of the follow-up requests run, so the whole startup is
                // reported as failed.
                view.hideLoadingDialog()
                view.errorInit()
            }
        })
        // id is passed as the promo type, with branch and price null.
        loadPromo(id, null, null)
    }

    /**
     * Errors here show the server's own message, unlike getServices and loadDeepItems, which show
     * a generic network error.
     */
    override fun checkPrice(form: SurveyPriceCheckForm) {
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
     * The result goes to the caller's callback instead of the view, so the caller decides what the
     * promo response means; this method only manages the dialog around it.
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
                // Only the message is passed on; the error code is dropped.
                requestCallback.onError(msg)
            }
        })
    }

    /**
     * Runs without a loading dialog and ignores failures, so a failed lookup leaves the view's
     * promo list as it was.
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

    override fun getServices(id: Int, regionId: Int) {
        view.showLoadingDialog()
        interactor.getServices(id, regionId, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()

                val response = resp.data as List<ServiceItemResponse>
                // Only the first service in the returned list reaches the view.
                view.setServices(response[0])
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showNetworkError()
            }
        })
    }

    override fun loadDeepItems(id: Int, regionId: Int) {
        view.showLoadingDialog()
        interactor.getDeepItems(id, regionId, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()

                val response = resp.data as MutableList<DeepServiceItemResponse>
                view.loadDeepPackageItems(response)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showNetworkError()
            }
        })
    }

    /**
     * Sends two requests that do not wait for each other: the default address, and the saved
     * address list for id. Their callbacks may arrive in either order.
     */
    private fun loadDefaultAddress(id: Int, categoryId: Int?) {
        interactor.getDefaultAddress(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val response = resp.data as AddressResponse
                view.setDefaultAddress(response)
            }

            override fun onError(msg: String, code: Int) {
                // No default address: load the items for region 0 instead
                if (categoryId != null) {
                    // Example: with categoryId 7 this calls loadDeepItems(7, 0); with a null
                    // categoryId it calls getServices(id, 0). Both show their own loading dialog.
                    loadDeepItems(categoryId, 0)
                } else {
                    getServices(id, 0)
                }
            }
        })

        interactor.getAddress(id, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val response = resp.data as MutableList<AddressResponse>
                view.loadAddress(response)
            }

            override fun onError(msg: String, code: Int) {
                // A failed address list reaches the view as an empty list, not as an error.
                view.loadAddress(ArrayList())
            }
        })
    }

    private fun loadInfo() {
        // Failures are ignored, so on error the view never receives insurance info.
        interactor.getInsuranceInfo(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val response = resp.data as InsuranceInfoResponse
                view.loadInfo(response)
            }

            override fun onError(msg: String, code: Int) {

            }
        })
    }

    private fun loadTips(id: Int) {
        interactor.getTips(id, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val response = resp.data as String
                view.loadTips(response)
            }

            override fun onError(msg: String, code: Int) {
                // Every failure hands the view null in place of tips text.
                view.loadTips(null)
            }
        })
    }
}
