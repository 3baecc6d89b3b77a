/*
 * Connects the promo details view and interactor: load shows a loading dialog and asks the
 * interactor for the promo. On either outcome it hides the dialog, then passes on the promo or the
 * error message.
 */
package com.ixdalix.android.domain.promo.promodetails

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.promo.PromoVoucherResponse

class PromoDetailsPresenter(
    view: PromoDetailsContract.View,
    interactor: PromoDetailsContract.Interactor
) : BasePresenter<PromoDetailsContract.View, PromoDetailsContract.Interactor>(view, interactor), PromoDetailsContract.Presenter {

    /**
     * Left empty; loading starts only when the view calls load.
     */
    override fun onCreate() {
    }

    override fun load(id: Int) {
        view.showLoadingDialog()
        interactor.loadData(id, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()

                // The response data is cast to PromoVoucherResponse, the type the view's loadData
                // expects.
                val promo = resp.data as PromoVoucherResponse

                view.loadData(promo)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })

    }

}
