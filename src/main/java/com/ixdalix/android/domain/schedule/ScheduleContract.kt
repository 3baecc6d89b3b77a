/*
 * Defines the three roles of the schedule screen. The View receives time slots or an error. The
 * Presenter is given the service context through init and then checks dates. The Interactor sends
 * a CheckForm to the server.
 */
package com.ixdalix.android.domain.schedule

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.domain.schedule.model.ScheduleServiceItem
import com.ixdalix.android.domain.schedule.model.TimeSlot
import com.ixdalix.android.service.rest.form.schedule.CheckForm

interface ScheduleContract {

    interface View: IBaseView {
        fun loadData(data: List<TimeSlot>)
        fun loadError()
    }

    interface Presenter {
        /**
         * gender defaults to 0, and regionId and addressId default to null, when callers leave
         * them out.
         */
        fun init(
            serviceId: Int,
            duration: Double,
            latitude: Double,
            longitude: Double,
            items: List<ScheduleServiceItem>?,
            gender: Int = 0,
            regionId: Int? = null,
            addressId: Int? = null
        )

        fun checkDate(date: String)
    }

    interface Interactor: IBaseInteractor {
        fun checkDate(form: CheckForm, callback: RequestCallback)
    }
}
