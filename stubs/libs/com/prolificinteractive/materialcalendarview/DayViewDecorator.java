// Stand-in for material-calendarview 2.x's DayViewDecorator (com.prolificinteractive.materialcalendarview):
// picks days of a MaterialCalendarView and decorates them.
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
