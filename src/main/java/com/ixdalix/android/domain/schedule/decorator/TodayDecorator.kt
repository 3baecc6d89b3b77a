/*
 * Marks today's date in a MaterialCalendarView with a radius-8 dot in colorPrimary. shouldDecorate
 * selects the one day equal to LocalDate.now(), and decorate adds the DotSpan to it.
 */
package com.ixdalix.android.domain.schedule.decorator

import android.content.Context

import androidx.core.content.res.ResourcesCompat

import com.ixdalix.android.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.spans.DotSpan

import org.threeten.bp.LocalDate

class TodayDecorator(val context: Context) : DayViewDecorator {

    override fun shouldDecorate(day: CalendarDay?): Boolean {
        // A null day gives null, which never equals today's date, so nothing is decorated.
        return day?.date == LocalDate.now()
    }

    override fun decorate(view: DayViewFacade?) {
        view?.addSpan(
            DotSpan(
                8f,
                ResourcesCompat.getColor(context.resources, R.color.colorPrimary, null)
            )
        )
    }

}
