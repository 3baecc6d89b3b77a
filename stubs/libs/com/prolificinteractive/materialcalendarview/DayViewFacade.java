// Stand-in for material-calendarview 2.x's DayViewFacade (com.prolificinteractive.materialcalendarview):
// gathers the text spans a decorator puts on the days it picks.
package com.prolificinteractive.materialcalendarview;

import java.util.ArrayList;
import java.util.List;

public class DayViewFacade {
    final List<Object> spans = new ArrayList<>();

    DayViewFacade() {
    }

    public void addSpan(Object span) {
        spans.add(span);
    }
}
