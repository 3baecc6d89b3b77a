/*
 * Stores the service, location and item values set by init and uses them to build a CheckForm each
 * time checkDate is called. The interactor's callback turns the server's schedule entries into
 * TimeSlot objects and passes them to the view, or tells the view to show its error. The loading
 * dialog is shown before the request and hidden in both outcomes. init must run before checkDate,
 * otherwise the form carries the zero and empty defaults.
 */
package com.ixdalix.android.domain.schedule

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.domain.schedule.model.ScheduleServiceItem
import com.ixdalix.android.domain.schedule.model.TimeSlot
import com.ixdalix.android.service.rest.form.order.ServiceItemsForm
import com.ixdalix.android.service.rest.form.schedule.CheckForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.schedule.ScheduleResponse

class SchedulePresenter(
    view: ScheduleContract.View,
    interactor: ScheduleContract.Interactor
): BasePresenter<ScheduleContract.View, ScheduleContract.Interactor>(view, interactor), ScheduleContract.Presenter {

    private var serviceId: Int = 0
    private var duration: Double = 0.0
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    private var gender: Int = 0
    private var regionId: Int? = null
    private var addressId: Int? = null
    /**
     * Filled from the ScheduleServiceItem list in init. Each init call appends, so items from
     * earlier calls stay in the list.
     */
    private var serviceItems: MutableList<ServiceItemsForm> = arrayListOf()

    override fun init(
        serviceId: Int,
        duration: Double,
        latitude: Double,
        longitude: Double,
        items: List<ScheduleServiceItem>?,
        gender: Int,
        regionId: Int?,
        addressId: Int?
    ) {
        this.serviceId = serviceId
        this.duration = duration
        this.latitude = latitude
        this.longitude = longitude
        this.gender = gender
        this.regionId = regionId
        this.addressId = addressId

        // A null items list leaves serviceItems as it is.
        items?.let { data ->
            data.forEach {
                this.serviceItems.add(ServiceItemsForm(it.serviceItemId, it.serviceDuration))
            }
        }
    }

    override fun onCreate() {}

    override fun checkDate(date: String) {
        view.showLoadingDialog()
        interactor.checkDate(CheckForm(
            date = date,
            service_type_id = serviceId,
            duration = duration,
            latitude = latitude,
            longitude = longitude,
            service_items = serviceItems,
            cleaner_gender = gender,
            region_id = regionId,
            address_id = addressId
        ), object: RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                // Assumes data is a list of ScheduleResponse. Only the cleaner ids are kept from
                // each entry, so an entry whose cleaners have ids 3 and 7 yields a TimeSlot with
                // cleaner list [3, 7].
                val list = resp.data as List<ScheduleResponse>
                val data = arrayListOf<TimeSlot>()
                list.forEach {
                    val cleaner = arrayListOf<Int>()
                    it.cleaner.forEach { n ->
                        cleaner.add(n.cleaner_id)
                    }
                    data.add(TimeSlot(
                        it.timeslot,
                        it.branch_id,
                        it.date_time,
                        it.formatted_datetime,
                        cleaner
                    ))
                }
                // The dialog is hidden before loadData, so it also closes for an empty list, which
                // reaches the view as an empty slot grid.
                view.hideLoadingDialog()
                view.loadData(data)
            }

            // The message and code are not used here. The view only switches to its error view.
            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.loadError()
            }
        })
    }

}
