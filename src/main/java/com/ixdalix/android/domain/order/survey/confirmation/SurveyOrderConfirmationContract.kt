/*
 * Defines the model-view-presenter contract for survey order confirmation: the View gets profile
 * data and the order result, the Presenter takes the form, and the Interactor runs both requests
 * through RequestCallback.
 */
package com.ixdalix.android.domain.order.survey.confirmation

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.SurveyOrderForm
import com.ixdalix.android.service.rest.response.account.AccountResponse

interface SurveyOrderConfirmationContract {
  interface Presenter {
    fun saveSurvey(form: SurveyOrderForm)
  }

  interface View : IBaseView {
    fun loadProfile(accountResponse: AccountResponse)
    /**
     * A null url means there is no payment step; the view then shows the completion popup
     * directly.
     */
    fun orderSuccess(orderId: Int, url: String?)
  }

  interface Interactor : IBaseInteractor {
    fun loadProfile(callback: RequestCallback)
    fun saveSurvey(form: SurveyOrderForm, callback: RequestCallback)
  }
}
