/*
 * When the screen is created, it shows a loading dialog and asks the interactor for payment
 * methods. Success and failure both hide the dialog, but only success passes the response data,
 * cast to a list, on to the view.
 */
package com.ixdalix.android.domain.giftvoucher.detail.buy

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse

class BuyGiftVoucherPresenter(view: BuyGiftVoucherContract.View, interactor: BuyGiftVoucherContract.Interactor) :
    BasePresenter<BuyGiftVoucherContract.View, BuyGiftVoucherContract.Interactor>(
        view,
        interactor
    ), BuyGiftVoucherContract.Presenter {


    override fun onCreate() {
        view.showLoadingDialog()

        interactor.loadPayment(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>){
                view.hideLoadingDialog()
                val data = resp.getData() as List<PaymentGenericResponse>
                view.loadPayment(data)
            }

            // Nothing is sent to the view on error, so its payment list keeps its previous
            // contents, which start out empty.
            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
            }
        })
    }

}
