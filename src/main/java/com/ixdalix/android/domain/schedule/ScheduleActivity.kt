/*
 * Lets the user pick a date on a calendar and then a time slot for a service, and returns that
 * choice to the calling screen. afterView builds the presenter and calls init. init sets up the
 * calendar and slot grid and passes the fields of data to the presenter. Each date pick asks the
 * presenter to check that date, and the presenter answers through loadData or loadError. A tapped
 * slot is kept in selected until finishSchedule puts it into the result intent.
 */
package com.ixdalix.android.domain.schedule

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.schedule.adapter.TimeSlotAdapter
import com.ixdalix.android.domain.schedule.decorator.TodayDecorator
import com.ixdalix.android.domain.schedule.decorator.WeekendDecorator
import com.ixdalix.android.domain.schedule.model.ScheduleData
import com.ixdalix.android.domain.schedule.model.SelectedDateTime
import com.ixdalix.android.domain.schedule.model.TimeSlot
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

import tr.xip.errorview.ErrorView

open class ScheduleActivity : BaseActivity(), IBaseView, OnDateSelectedListener, ItemClickListener, ScheduleContract.View {

    lateinit var calendar: MaterialCalendarView
    lateinit var selectedDate: FontTextView
    lateinit var timeSlot: RecyclerView
    lateinit var timeSlotAdapter: TimeSlotAdapter
    private lateinit var presenter: SchedulePresenter
    /**
     * The last tapped time slot. It is null until a slot is tapped, and in that case
     * finishSchedule sends null extras.
     */
    private var selected: SelectedDateTime? = null
    /**
     * Sent back unchanged as the itmIdx extra in finishSchedule.
     */
    @JvmField
    var index: Int = 0
    private var selectDate: String? = null
    /**
     * Must be assigned before afterView and onResume run, because init and the screen-tracking
     * call both read it. The presenter gets its service, location and item values from here.
     */
    lateinit var data: ScheduleData

    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.title_schedule))

        // Must be created before init, which calls presenter.init and then presenter.checkDate.
        presenter = SchedulePresenter(this, ScheduleInteractor(this))
        init()
    }

    override fun onResume() {
        super.onResume()
        trackScreen("Select Schedule ${data.serviceName}", "Order")
    }

    fun init() {
        val context = this@ScheduleActivity
        calendar.addDecorator(WeekendDecorator(context))
        calendar.addDecorator(TodayDecorator(context))
        calendar.setDateSelected(CalendarDay.today(), true)
        calendar.setOnDateChangedListener(this)
        // Dates before today cannot be picked.
        calendar.state().edit().setMinimumDate(LocalDate.now()).commit()

        // Lays out five time slots per row.
        timeSlot.layoutManager = GridLayoutManager(context, 5)
        timeSlotAdapter.setListener(this)
        timeSlot.adapter = timeSlotAdapter

        // gender is left out, so the presenter gets the contract's default of 0.
        presenter.init(
            data.serviceId,
            data.duration,
            data.latitude,
            data.longitude,
            data.serviceItems,
            regionId = data.regionId,
            addressId = data.addressId
        )

        // Loads slots for today at once, matching the date marked selected above.
        selectDate(CalendarDay.today())
    }

    /**
     * Shows the date to the user as day/month/year but sends it to the presenter as
     * year-month-day. The presenter shows a loading dialog and requests slots for that date.
     */
    private fun selectDate(day: CalendarDay) {
        val formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")
        selectedDate.text = day.date.format(formatter)

        val apiFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        presenter.checkDate(day.date.format(apiFormat))
        selectDate = day.date.format(apiFormat)
    }

    override fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean) {
        selectDate(date)
    }

    override fun onItemClick(pos: Int) {
        timeSlotAdapter.selectTime(pos)
        // The cast needs the slot's cleaner list to be an ArrayList. The presenter builds that
        // list with arrayListOf.
        timeSlotAdapter.getItem(pos).let {
            selected = SelectedDateTime(
                it.dateTime,
                it.formattedDateTime,
                it.branchId,
                it.cleaner as ArrayList<Int>
            )
        }
    }

    /**
     * Returns RESULT_OK with the selected slot's fields as extras. Each extra is null if no slot
     * was tapped.
     */
    fun finishSchedule() {
        val intent = Intent()
        intent.putExtra("selectedDate", selected?.dateTime)
        intent.putExtra("selectedFormattedDate", selected?.formattedDateTime)
        intent.putIntegerArrayListExtra("selectedCleaner", selected?.cleaner)
        intent.putExtra("selectedBranch", selected?.branchId)
        intent.putExtra("itmIdx", index)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun loadData(data: List<TimeSlot>) {
        // Replaces the adapter's slots with a mutable copy and shows the date area in place of the
        // error view. loadError does the reverse.
        timeSlotAdapter.swapData(data.toMutableList())
        findViewById<ErrorView>(R.id.errorView).visibility = View.GONE
        findViewById<LinearLayout>(R.id.date_container).visibility = View.VISIBLE
    }

    override fun loadError() {
        findViewById<ErrorView>(R.id.errorView).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.date_container).visibility = View.GONE
    }
}
