/*
 * Loads the promo vouchers when onCreate is called. It shows a loading dialog and asks the
 * interactor for data. On either outcome it hides the dialog, then passes the list to loaData or
 * shows the error message.
 */
package com.ixdalix.android.domain.promo

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.promo.PromoVoucherResponse

class PromoPresenter(view: PromoContract.View, interactor: PromoContract.Interactor) :
  BasePresenter<PromoContract.View, PromoContract.Interactor>(view, interactor),
  PromoContract.Presenter {

  override fun onCreate() {
    view.showLoadingDialog()
    interactor.loadData(
      object : RequestCallback {
        override fun onSuccess(resp: BaseResponse<*>) {
          view.hideLoadingDialog()
          // The response data is cast to the voucher list that the view expects.
          val d = resp.data as List<PromoVoucherResponse>
          view.loaData(d)
        }

        override fun onError(msg: String, code: Int) {
          view.hideLoadingDialog()
          view.showCustomError(msg)
        }
      }
    )
  }
}
