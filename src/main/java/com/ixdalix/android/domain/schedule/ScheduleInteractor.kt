/*
 * Sends a schedule check request for the given form. It builds the API client from the context on
 * each call and leaves response handling and callback dispatch to handleRequest.
 */
package com.ixdalix.android.domain.schedule

import android.content.Context

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.schedule.CheckForm

class ScheduleInteractor(val context: Context): BaseInteractor(), ScheduleContract.Interactor {

    override fun checkDate(form: CheckForm, callback: RequestCallback) {
        handleRequest(
            ApiService.create(context).checkSchedule(form),
            context,
            callback
        )
    }

}
