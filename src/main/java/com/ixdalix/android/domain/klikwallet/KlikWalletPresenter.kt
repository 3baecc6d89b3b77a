/*
 * Drives the wallet screen between the interactor and the view. onCreate shows one loading dialog,
 * then starts the wallet and info requests without waiting on either. A successful wallet load
 * chains into the payment-list load, and that request, or any earlier error, hides the dialog. The
 * topUp results are routed to one of three view outcomes.
 */
package com.ixdalix.android.domain.klikwallet

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.klikwallet.KlikWalletResponse
import com.ixdalix.android.service.rest.response.klikwallet.TopUpWalletResponse
import com.ixdalix.android.service.rest.response.klikwallet.WalletInfoResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse

class KlikWalletPresenter(view: KlikWalletContract.View, interactor: KlikWalletContract.Interactor) :
    BasePresenter<KlikWalletContract.View, KlikWalletContract.Interactor>(view, interactor),
    KlikWalletContract.Presenter {
    /**
     * A successful response with status true goes to topUpSuccess with its payment_url. If it has
     * no URL but fixedVa is set, topUpSuccess gets a null url. Otherwise a success dialog appears
     * and TopUpDismissListener calls topUpSuccess once it is dismissed. A status of false shows
     * the server message.
     */
    override fun topUp(value: Double, paymentMethod: Int, paymentId: String?) {
        view.showLoadingDialog()
        interactor.topUp(value, paymentMethod, paymentId, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // The cast assumes the top-up endpoint's data is a TopUpWalletResponse; any other
                // type throws here.
                val data = resp.data as TopUpWalletResponse
                if (data.status) {
                    if (data.payment_url != null) {
                        view.topUpSuccess(data.order_id, data.payment_url, false)
                    } else if (data.fixedVa) {
                        view.topUpSuccess(data.order_id, null, data.fixedVa)
                    } else {
                        view.showCustomSuccess(
                                data.message,
                                TopUpDismissListener(this@KlikWalletPresenter, data),
                                "Top Up KlikWallet Sukses")
                    }
                } else {
                    view.showCustomError(data.message)
                }
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
    }

    override fun onCreate() {
        view.showLoadingDialog()
        interactor.loadData(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val data = resp.data as KlikWalletResponse
                view.loadSuccess(data)
                // the loading dialog stays up until the payment list has loaded
                loadPayment()
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
        // Sent right after loadData, so the two requests may finish in either order; failures are
        // ignored and it never touches the loading dialog.
        interactor.loadInfo(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val data = resp.data as WalletInfoResponse
                view.loadInfo(data)
            }

            override fun onError(msg: String, code: Int) {

            }
        })
    }

    /**
     * Called only after a successful wallet load, so it is what closes the dialog opened in
     * onCreate.
     */
    private fun loadPayment() {
        interactor.loadPayment(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                val data = resp.data as List<PaymentGenericResponse>
                view.loadPayment(data)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
    }


}
