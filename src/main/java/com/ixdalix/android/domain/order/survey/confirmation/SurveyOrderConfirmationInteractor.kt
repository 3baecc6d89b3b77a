/*
 * Carries out the profile and survey-save requests for the confirmation screen. Each ApiService
 * call is passed with the context and the caller's callback to handleRequest from BaseInteractor.
 */
package com.ixdalix.android.domain.order.survey.confirmation

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.order.SurveyOrderForm

class SurveyOrderConfirmationInteractor(val context: Context) : BaseInteractor(), SurveyOrderConfirmationContract.Interactor {
  /**
   * Created once when the interactor is built and reused for both requests.
   */
  val apiService: ApiService = ApiService.create(context)
  override fun loadProfile(callback: RequestCallback) {
    handleRequest(apiService.getProfile(), context, callback)
  }

  override fun saveSurvey(form: SurveyOrderForm, callback: RequestCallback) {
    handleRequest(apiService.saveSurvey(form), context, callback)
  }

}
