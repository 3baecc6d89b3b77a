/*
 * Lets the user pick a survey date and time slot, then returns the choice to the calling screen as
 * an activity result. On start it sets up the calendar and the time-slot grid, and asks the
 * presenter to initialise with the service, address and category in data. Each date selection then
 * reformats the date, asks the presenter to check that day and clears any chosen slot. The
 * presenter answers through loadData or loadError, which switch between the slot grid and the
 * error view. Tapping a slot records it, and finishSchedule packs that choice and index into the
 * result intent.
 */
package com.ixdalix.android.domain.order.survey.calendar

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.order.survey.calendar.model.SurveyScheduleData
import com.ixdalix.android.domain.schedule.adapter.TimeSlotAdapter
import com.ixdalix.android.domain.schedule.decorator.TodayDecorator
import com.ixdalix.android.domain.schedule.decorator.WeekendDecorator
import com.ixdalix.android.domain.schedule.model.SelectedDateTime
import com.ixdalix.android.domain.schedule.model.TimeSlot
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import javax.inject.Inject
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import tr.xip.errorview.ErrorView

open class SurveyScheduleActivity : BaseActivity(), SurveyScheduleContract.View, OnDateSelectedListener, ItemClickListener {

    /**
     * Created in afterView before init runs, because init and every date selection call it.
     */
    private lateinit var presenter: SurveySchedulePresenter

    @BindView(R.id.calendar)
    lateinit var calendar: MaterialCalendarView

    @BindView(R.id.time_slot)
    lateinit var timeSlot: RecyclerView

    @BindView(R.id.selected_date)
    lateinit var selectedDate: FontTextView

    @Inject
    lateinit var timeSlotAdapter: TimeSlotAdapter

    /**
     * The last date sent to the presenter, in year-month-day form.
     */
    private var selectDate: String? = null
    /**
     * The slot tapped for the current date; it stays null until a slot is tapped and is reset on
     * every date change.
     */
    private var selected: SelectedDateTime? = null

    /**
     * Must be assigned before afterView and onResume run, because both read it; reading a lateinit
     * field before that throws.
     */
    lateinit var data: SurveyScheduleData
    /**
     * Returned to the caller unchanged under the itmIdx extra.
     */
    @JvmField
    var index: Int = 0

    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.title_schedule))
        presenter = SurveySchedulePresenter(this, SurveyScheduleInteractor(this))
        init()
    }

    override fun onResume() {
        super.onResume()

        trackScreen("Select Schedule ${data.serviceName}", "Order")
    }

    fun init() {
        calendar.addDecorator(WeekendDecorator(this))
        calendar.addDecorator(TodayDecorator(this))

        calendar.setDateSelected(CalendarDay.today(), true)
        calendar.setOnDateChangedListener(this)
        // Days before today cannot be picked.
        calendar.state().edit().setMinimumDate(LocalDate.now()).commit()

        // Slots are laid out five per row.
        timeSlot.layoutManager = GridLayoutManager(this, 5)
        timeSlotAdapter.setListener(this)
        timeSlot.adapter = timeSlotAdapter

        presenter.init(data.serviceId, data.addressId, data.deepCategory)

        // Loads slots for today to match the day already marked on the calendar; this comes after
        // presenter.init.
        selectDate(CalendarDay.today())
    }

    private fun selectDate(date: CalendarDay) {
        // The label shows day/month/year, while the presenter receives year-month-day.
        val formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")
        selectedDate.text = date.date.format(formatter)

        val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val dateTime = date.date.format(dateFormatter)

        presenter.checkDate(dateTime)

        selectDate = date.date.format(dateFormatter)
        selected = null
    }

    override fun loadData(data: List<TimeSlot>) {
        timeSlotAdapter.swapData(data.toMutableList())

        findViewById<ErrorView>(R.id.errorView).visibility = View.GONE
        findViewById<LinearLayout>(R.id.date_container).visibility = View.VISIBLE
    }

    override fun loadError() {
        findViewById<ErrorView>(R.id.errorView).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.date_container).visibility = View.GONE
    }

    override fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean) {
        selectDate(date)
    }

    fun finishSchedule() {
        val intent = Intent()
        // If no slot has been tapped, every selection extra is null; index is always sent.
        intent.putExtra("selectedDate", selected?.dateTime)
        intent.putExtra("selectedFormattedDate", selected?.formattedDateTime)
        intent.putExtra("selectedBranch", selected?.branchId)
        intent.putExtra("itmIdx", index)
        intent.putIntegerArrayListExtra("selectedCleaner", selected?.cleaner)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onItemClick(pos: Int) {
        timeSlotAdapter.selectTime(pos)
        val item = timeSlotAdapter.getItem(pos)
        // The cast supplies the ArrayList that putIntegerArrayListExtra in finishSchedule
        // requires.
        selected = SelectedDateTime(item.dateTime, item.formattedDateTime, item.branchId, item.cleaner as ArrayList<Int>)
    }
}
