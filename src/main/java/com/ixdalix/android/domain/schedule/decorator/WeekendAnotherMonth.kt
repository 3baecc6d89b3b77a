package com.ixdalix.android.domain.schedule.decorator

import android.content.Context
import android.text.style.ForegroundColorSpan

import androidx.core.content.res.ResourcesCompat

import com.ixdalix.android.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate

class WeekendAnotherMonth(val context: Context) : DayViewDecorator {
    override fun shouldDecorate(day: CalendarDay?): Boolean {
        // Compares the month number and the year, so a day in the same month of another year
        // counts as another month.
        val isAnotherMonth = day?.date?.monthValue != LocalDate.now().monthValue ||
                day?.date?.year != LocalDate.now().year
        // Weekend days outside the current month, or already past in it
        return if (isAnotherMonth || day?.isBefore(CalendarDay.today()) == true) {
            // For a null day this is false, even though isAnotherMonth is true.
            day?.date?.dayOfWeek == DayOfWeek.SUNDAY || day?.date?.dayOfWeek == DayOfWeek.SATURDAY
        } else {
            false
        }
    }

    override fun decorate(view: DayViewFacade?) {
        view?.addSpan(
            ForegroundColorSpan(
                ResourcesCompat.getColor(context.resources, R.color.colorReport, null)
            )
        )
    }

}
