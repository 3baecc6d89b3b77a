/*
 * Sends the survey schedule check for a form. Each call builds an ApiService from the stored
 * context and hands the request, context and callback to the shared handleRequest.
 */
package com.ixdalix.android.domain.order.survey.calendar

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.schedule.CheckSurveyForm

class SurveyScheduleInteractor(val context: Context) : BaseInteractor(), SurveyScheduleContract.Interactor {
    override fun checkDate(form: CheckSurveyForm, callback: RequestCallback) {
        handleRequest(ApiService.create(context).getSurveySchedule(form), context, callback)
    }
}
