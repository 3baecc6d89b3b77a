/*
 * Drives the payment method screen. Each action shows a loading dialog, calls the interactor, and
 * hides the dialog in both callbacks before telling the view anything. Loading passes the method
 * list straight to the view. A top-up chooses between a web payment, the fixed-VA information
 * route, or a success dialog followed by finishing. A repayment always reports with an empty order
 * id, so only its URL matters.
 */
package com.ixdalix.android.domain.onlinepayment.method

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.DialogDismissListener
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.order.OrderResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse
import com.ixdalix.android.service.rest.response.prepaid.TopUpPrepaidResponse

class PaymentMethodPresenter(view: PaymentMethodContract.View, interactor: PaymentMethodContract.Interactor): BasePresenter<PaymentMethodContract.View, PaymentMethodContract.Interactor>(view, interactor), PaymentMethodContract.Presenter {
    override fun onCreate() {}

    override fun loadPayment(serviceId: Int?, type: String?) {
        view.showLoadingDialog()
        interactor.loadData(serviceId, type, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // The response data is cast to the method list and passed to the view, which swaps
                // it into the adapter.
                view.loadSuccess(resp.data as List<PaymentGenericResponse>)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                // A load failure shows a generic network error; msg and code are not used.
                view.showNetworkError()
            }
        })
    }

    override fun topUpPrepaid(prepaidId: Int, paymentMethod: Int, paymentId: String?) {
        view.showLoadingDialog()
        interactor.topUp(prepaidId, paymentMethod, paymentId, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                val response = resp.data as TopUpPrepaidResponse
                // When status is false, the server message is shown as an error and paymentSuccess
                // is not called.
                if (response.status) {
                    // A payment URL wins over fixedVa, which is passed as false so the view opens
                    // the URL.
                    if (response.payment_url != null) {
                        view.paymentSuccess(response.order_id, response.payment_url, false)
                    } else if (response.fixedVa) {
                        view.paymentSuccess(response.order_id, null, response.fixedVa)
                    } else {
                        // Plain success shows a dialog first. Only after it is dismissed does
                        // paymentSuccess run, with a null URL and fixedVa false, so the view
                        // finishes with RESULT_OK.
                        view.showCustomSuccess(response.message, object : DialogDismissListener {
                            override fun onDismiss() {
                                view.paymentSuccess(response.order_id,
                                        null, response.fixedVa)
                            }
                        }, "Top Up Prepaid Sukses")
                    }
                } else {
                    view.showCustomError(response.message)
                }
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                // Unlike loading, a failed top-up shows the error message it received.
                view.showCustomError(msg)
            }
        })
    }

    override fun repayOrder(orderId: Int, paymentMethod: Int, paymentId: String?) {
        view.showLoadingDialog()
        interactor.repayOrder(orderId, paymentMethod, paymentId, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                val response = resp.data as OrderResponse
                // The empty order id rules out the fixed-VA route. A null payment_url therefore
                // makes the view finish with RESULT_OK, and a URL opens the browser or web view.
                view.paymentSuccess("",
                        response.payment_url, false)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
    }

}
