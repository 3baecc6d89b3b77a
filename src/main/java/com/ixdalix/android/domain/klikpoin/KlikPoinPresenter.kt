/*
 * Turns the interactor's callbacks into view updates and wraps each request in the loading dialog,
 * which is hidden on both success and error before the view is told the result. A failed load goes
 * to loadError, which replaces the screen with an error view, while a failed trade only shows an
 * error dialog and keeps the current screen.
 */
package com.ixdalix.android.domain.klikpoin

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.klikpoin.KlikPoinResponse

class KlikPoinPresenter(
        view: KlikPoinContract.View,
        interactor: KlikPoinContract.Interactor
) : BasePresenter<KlikPoinContract.View, KlikPoinContract.Interactor>(view, interactor), KlikPoinContract.Presenter {

  override fun onCreate() {
    view.showLoadingDialog()

    interactor.loadData(object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        view.hideLoadingDialog()
        // Assumes the payload is a KlikPoinResponse; the cast throws if it is any other type.
        view.loadSuccess(resp.data as KlikPoinResponse)
      }

      override fun onError(msg: String, code: Int) {
        view.hideLoadingDialog()
        view.loadError(msg)
      }
    })
  }

  override fun tradeVoucher(id: Int) {
    this.view.showLoadingDialog()

    this.interactor.trade(id, object : RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        view.hideLoadingDialog()
        view.tradeSuccess()
      }

      override fun onError(msg: String, code: Int) {
        view.hideLoadingDialog()
        view.showCustomError(msg)
      }

    })
  }
}
