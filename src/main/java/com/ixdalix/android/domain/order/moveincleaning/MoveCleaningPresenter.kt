/*
 * Runs the screen's remote requests. Most actions show the loading dialog, call the interactor,
 * and hide the dialog when the callback arrives. On success they cast resp.data to the expected
 * response type and pass it to a View setter; on failure they show an error. initData starts
 * getDuration after payment methods arrive, so two loading periods run back to back. onCreate
 * loads the default address without a dialog and ignores failures.
 */
package com.ixdalix.android.domain.order.moveincleaning

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.PriceCheckForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.PaymentResponse
import com.ixdalix.android.service.rest.response.order.PriceDurationResponse
import com.ixdalix.android.service.rest.response.order.PriceResponse

class MoveCleaningPresenter(view: MoveCleaningContract.View, interactor: MoveCleaningContract.Interactor)
    : BasePresenter<MoveCleaningContract.View, MoveCleaningContract.Interactor>(view, interactor), MoveCleaningContract.Presenter {
    override fun checkPrice(form: PriceCheckForm) {
        getView().apply {
            showLoadingDialog()
        }
        getInteractor().getPrice(form, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                getView().apply {
                    hideLoadingDialog()
                    // If data is not a PriceResponse, the cast throws after the dialog is already
                    // hidden.
                    setPrice(resp.data as PriceResponse)
                }
            }

            override fun onError(msg: String, code: Int) {
                getView().apply {
                    hideLoadingDialog()
                    showCustomError(msg)
                }
            }
        })
    }

    override fun checkPromo(form: CheckPromoForm, requestCallback: RequestCallback) {
        getView().apply {
            showLoadingDialog()
        }
        getInteractor().getPromo(form, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                getView().hideLoadingDialog()
                requestCallback.onSuccess(resp)
            }

            // The error code is dropped, and only the message reaches the caller's callback.
            override fun onError(msg: String, code: Int) {
                getView().hideLoadingDialog()
                requestCallback.onError(msg)
            }
        })
    }

    /**
     * If this fails, setDefaultAddress is never called, and the View keeps whatever address it
     * had.
     */
    override fun onCreate() {
        getInteractor().getDefaultAddress(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                getView().setDefaultAddress(resp.data as AddressResponse)
            }

            override fun onError(msg: String, code: Int) {
                // no-op
            }

        })
    }

    override fun initData(id: Int) {
        getView().showLoadingDialog()
        getInteractor().init(id, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                getView().hideLoadingDialog()
                // The list cast is unchecked, so a wrong element type fails only later, when an
                // element is read.
                getView().setPayment(resp.data as List<PaymentResponse>)
                // Durations are requested with region id 0 right after payment methods succeed. If
                // payment loading fails, no duration request is made.
                getDuration(id, 0)
            }

            override fun onError(msg: String, code: Int) {
                getView().apply {
                    hideLoadingDialog()
                    errorInit()
                }
            }

        })
    }

    override fun getDuration(id: Int, regionId: Int) {
        getView().showLoadingDialog()
        getInteractor().getDuration(id, regionId, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                getView().apply {
                    hideLoadingDialog()
                    // The View receives only the all list taken from the duration response.
                    setDuration((resp.data as PriceDurationResponse).all)
                }
            }

            override fun onError(msg: String, code: Int) {
                getView().apply {
                    hideLoadingDialog()
                    // Unlike checkPrice, the server's message and code are ignored here, and a
                    // generic network error is shown instead.
                    showNetworkError()
                }
            }

        })
    }
}
