/*
 * Drives the ironing order screen by calling the interactor and turning each callback into a View
 * update. The request methods show the loading dialog first and hide it in both the success and
 * error branches. initData chains two requests: payment methods load first, and durations are
 * fetched with region 0 only after that succeeds. Response data is cast to the type each View
 * method expects.
 */
package com.ixdalix.android.domain.order.ironing

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.PriceCheckForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.PaymentResponse
import com.ixdalix.android.service.rest.response.order.PriceDurationResponse
import com.ixdalix.android.service.rest.response.order.PriceResponse

class IroningPresenter(view: IroningContract.View, interactor: IroningContract.Interactor) :
    BasePresenter<IroningContract.View, IroningContract.Interactor>(view, interactor),
    IroningContract.Presenter{

    /**
     * Loads the default address without a loading dialog, and a failure produces no View call.
     */
    override fun onCreate() {
        interactor.getDefaultAddress(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val data = resp.data as AddressResponse
                view.setDefaultAddress(data)
            }

            override fun onError(msg: String, code:Int) {

            }
        })
    }

    override fun checkPrice(form: PriceCheckForm) {
        view.showLoadingDialog()
        interactor.getPrice(form, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                val data = resp.data as PriceResponse
                view.setPrice(data)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
    }

    /**
     * The presenter does not show promo results. It hides the dialog and then forwards success or
     * error to the caller's callback, which decides what to show.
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
        interactor.getPayment(id, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                view.setPayment(resp.data as List<PaymentResponse>)
                // Durations are requested only after payments succeed, with regionId 0.
                // getDuration shows the dialog again for this second request.
                getDuration(id, 0)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.errorInit()
            }
        })
    }

    override fun getDuration(id: Int, regionId: Int) {
        view.showLoadingDialog()
        interactor.getDuration(id, regionId, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // Only the all list inside the response reaches the view.
                val data = resp.data as PriceDurationResponse
                view.setDuration(data.all)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                // Uses the same errorInit signal as initData, so the view reacts the same way
                // whichever init request fails.
                view.errorInit()
            }
        })
    }

}
