/*
 * Presenter that fetches available survey time slots: init stores the service, address and
 * optional deep category, and checkDate sends them with a chosen date to the interactor. On
 * success, each returned schedule entry is reduced to a TimeSlot that keeps only the cleaner ids,
 * and the list goes to the view. The loading dialog is shown before the request and hidden on both
 * success and error. init must run before checkDate, or the form carries the zero and null
 * defaults.
 */
package com.ixdalix.android.domain.order.survey.calendar

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.domain.schedule.model.TimeSlot
import com.ixdalix.android.service.rest.form.schedule.CheckSurveyForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.schedule.SurveyScheduleResponse

class SurveySchedulePresenter(view: SurveyScheduleContract.View,
                              interactor: SurveyScheduleContract.Interactor):
    BasePresenter<SurveyScheduleContract.View, SurveyScheduleContract.Interactor>(view, interactor),
SurveyScheduleContract.Presenter {

    private var serviceId: Int = 0
    private var addressId: Int = 0
    /**
     * Null when no deep category was given; it is passed to the form unchanged.
     */
    private var deepCategoryId: Int? = null
    override fun init(serviceId: Int, addressId: Int, deepCategory: Int?) {
        this.serviceId = serviceId
        this.addressId = addressId
        this.deepCategoryId = deepCategory
    }

    override fun checkDate(date: String) {
        view.showLoadingDialog()
        val form: CheckSurveyForm = CheckSurveyForm(date, serviceId, addressId, deepCategoryId)
        interactor.checkDate(
            form,
            object : RequestCallback{
                override fun onSuccess(resp: BaseResponse<*>) {
                    view.hideLoadingDialog()
                    val response: List<SurveyScheduleResponse> = resp.data as List<SurveyScheduleResponse>
                    val newResp: ArrayList<TimeSlot> = arrayListOf()
                    // Each response entry becomes one TimeSlot in the same order; an entry with no
                    // cleaners gives an empty id list.
                    response.forEach {
                        val cleanerId: ArrayList<Int> = arrayListOf()
                        it.cleaner.forEach { cleaner ->
                            cleanerId.add(cleaner.cleaner_id)
                        }
                        newResp.add(
                            TimeSlot(
                                it.timeslot,
                                it.branch_id,
                                it.date_time,
                                it.formatted_datetime,
                                cleanerId
                            )
                        )
                    }
                    view.loadData(newResp)
                }

                override fun onError(msg: String, code: Int) {
                    view.hideLoadingDialog()
                    // The error message and code are not forwarded to the view.
                    view.loadError()
                }
            }
        )
    }

    override fun onCreate() {}
}
