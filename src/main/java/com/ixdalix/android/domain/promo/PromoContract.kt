/*
 * Declares the view and interactor roles for the promo screens. Presenter has no members and only
 * marks PromoPresenter.
 */
package com.ixdalix.android.domain.promo

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.promo.PromoVoucherResponse

interface PromoContract {
  interface View : IBaseView {
    fun loaData(data: List<PromoVoucherResponse>)
  }

  interface Presenter

  interface Interactor : IBaseInteractor {
    /**
     * Results come back through the callback, not as a return value.
     */
    fun loadData(callback: RequestCallback)
  }
}
