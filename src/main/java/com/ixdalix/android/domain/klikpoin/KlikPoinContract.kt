/*
 * Defines the view, presenter and interactor roles for the points screen: the interactor fetches
 * data or trades a voucher through a RequestCallback, and the view receives the outcome.
 */
package com.ixdalix.android.domain.klikpoin

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.klikpoin.KlikPoinResponse

interface KlikPoinContract {
  interface View : IBaseView {
    fun loadError(msg: String)

    fun loadSuccess(data: KlikPoinResponse)

    fun tradeSuccess()
  }

  interface Presenter {
    fun tradeVoucher(id: Int)
  }

  interface Interactor : IBaseInteractor {
    fun loadData(callback: RequestCallback)

    fun trade(id: Int, callback: RequestCallback)
  }
}
