/*
 * Tests the schedule screen. A day chosen on the calendar loads time slots, and picking one and
 * finishing returns that slot's details to the caller as result extras. Before each test a new PIN
 * user signs in. open() starts the screen with one fixed ScheduleData, for one service item at the
 * given coordinates and item index 2. A second test opens it at 0,0 and expects the error view in
 * place of the date picker.
 */
package com.ixdalix.android.domain.schedule

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdalix.android.R
import com.ixdalix.android.domain.login.SignIn.app
import com.ixdalix.android.domain.login.SignIn.await
import com.ixdalix.android.domain.login.SignIn.awaitLoaded
import com.ixdalix.android.domain.login.SignIn.click
import com.ixdalix.android.domain.login.SignIn.clickRow
import com.ixdalix.android.domain.login.SignIn.idle
import com.ixdalix.android.domain.login.SignIn.newPhone
import com.ixdalix.android.domain.login.SignIn.pinUser
import com.ixdalix.android.domain.login.SignIn.start
import com.ixdalix.android.domain.order.common.OrderFixture.views
import com.ixdalix.android.domain.schedule.model.ScheduleData
import com.ixdalix.android.domain.schedule.model.ScheduleServiceItem
import com.prolificinteractive.materialcalendarview.CalendarDay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import tr.xip.errorview.ErrorView

/** Picking a date on the calendar and a time slot from the server, handed back to the order screen. */
@RunWith(RobolectricTestRunner::class)
class ScheduleTest {
    @Before
    fun loggedIn() = pinUser(newPhone()).let {}

    /**
     * Index 2 must come back as itmIdx in the result. The coordinates are the only part the tests
     * vary.
     */
    private fun open(lat: Double, lng: Double): ScheduleActivity = start(ScheduleActivity_.intent(app).index(2)
        .data(ScheduleData(1, 2.0, lat, lng, null, mutableListOf(ScheduleServiceItem(101, 2.0)), null, "General Cleaning")).get())

    /** Taps the day on the calendar, turning to the next month when it lies there. */
    private fun tapDay(screen: ScheduleActivity, date: LocalDate) {
        // Day cells are found by a tag equal to the CalendarDay. If none matches, the "›" arrow is
        // clicked once, so a day at most one month ahead is reached: for example, day 25 plus 14
        // days lies in the next month.
        val day = CalendarDay.from(date)
        if (views(screen.calendar).none { it.tag == day }) views(screen.calendar).first { it is TextView && it.text == "\u203A" }.performClick()
        views(screen.calendar).first { it.tag == day }.performClick()
        // Idles so that the click's effects have run before the caller checks the date.
        idle()
    }

    @Test
    fun pickADaysFirstSlot() {
        val screen = open(-6.2607, 106.8137)
        awaitLoaded(screen)
        // Two weeks ahead: the order tests of the same run book the shared server's nearer days.
        val day = LocalDate.now().plusDays(14)
        tapDay(screen, day)
        // The date is shown zero-padded as day/month/year. For example, day 5 of month 3 shows as
        // 05/03 followed by the year.
        assertEquals(String.format("%02d/%02d/%d", day.dayOfMonth, day.monthValue, day.year), screen.selectedDate.text.toString())
        // The slots load after the day is picked, which is why a second awaitLoaded follows.
        awaitLoaded(screen)
        assertTrue(screen.timeSlot.adapter!!.itemCount > 0)
        val first = screen.timeSlotAdapter.getItem(0)
        clickRow(screen.timeSlot, first.time)
        // Clicking the row must mark the slot item itself as selected.
        assertTrue(first.selected)
        click(screen, R.id.finishSchedule)

        assertTrue(screen.isFinishing)
        // Finishing must set RESULT_OK and a result intent whose extras mirror the chosen slot.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val result = shadowOf(screen).resultIntent
        assertEquals(first.dateTime, result.getStringExtra("selectedDate"))
        // LocalDate.toString gives the ISO year-month-day form, so selectedDate has to begin with
        // the picked day.
        assertTrue(result.getStringExtra("selectedDate")!!.startsWith(day.toString()))
        assertEquals(first.formattedDateTime, result.getStringExtra("selectedFormattedDate"))
        assertEquals(first.branchId, result.getIntExtra("selectedBranch", -1))
        assertEquals(first.cleaner, result.getIntegerArrayListExtra("selectedCleaner"))
        // itmIdx echoes the index 2 passed in by open(), and -1 would mean the extra is missing.
        assertEquals(2, result.getIntExtra("itmIdx", -1))
    }

    @Test
    fun addressOutsideTheServiceAreaShowsTheErrorView() {
        val screen = open(0.0, 0.0)
        // At 0,0 the screen must show errorView and set date_container to GONE.
        await { screen.findViewById<ErrorView>(R.id.errorView).visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.findViewById<LinearLayout>(R.id.date_container).visibility)
    }
}
