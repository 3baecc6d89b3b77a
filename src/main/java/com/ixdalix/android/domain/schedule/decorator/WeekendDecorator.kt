/*
 * Colours every Saturday and Sunday shown in the calendar with colorRed through a
 * ForegroundColorSpan. It ignores month and whether the day has already passed.
 */
package com.ixdalix.android.domain.schedule.decorator

import android.content.Context
import android.text.style.ForegroundColorSpan

import androidx.core.content.res.ResourcesCompat

import com.ixdalix.android.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

import org.threeten.bp.DayOfWeek

class WeekendDecorator(val context: Context) : DayViewDecorator {
    override fun shouldDecorate(day: CalendarDay?): Boolean {
        // For a null day both comparisons see null, so the result is false.
        return day?.date?.dayOfWeek == DayOfWeek.SUNDAY || day?.date?.dayOfWeek == DayOfWeek.SATURDAY
    }

    override fun decorate(view: DayViewFacade?) {
        view?.addSpan(
            ForegroundColorSpan(
                ResourcesCompat.getColor(context.resources, R.color.colorRed, null)
            )
        )
    }

}
