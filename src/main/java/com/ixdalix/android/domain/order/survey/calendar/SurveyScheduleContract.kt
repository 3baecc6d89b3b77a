/*
 * Defines the schedule screen's roles. The view shows either slots or an error. The presenter is
 * initialised once and then checks dates passed as strings. The interactor sends a CheckSurveyForm
 * and reports back through a RequestCallback.
 */
package com.ixdalix.android.domain.order.survey.calendar

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.domain.schedule.model.TimeSlot
import com.ixdalix.android.service.rest.form.schedule.CheckSurveyForm

interface SurveyScheduleContract {
    interface View : IBaseView {

        fun loadData(data: List<TimeSlot>)

        fun loadError()
    }

    interface Presenter {
        fun init(serviceId: Int, addressId: Int, deepCategory: Int?)

        fun checkDate(date: String)
    }

    interface Interactor : IBaseInteractor {
        fun checkDate(form: CheckSurveyForm, callback: RequestCallback)
    }
}
