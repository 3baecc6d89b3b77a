// Stand-in for material-calendarview 2.x's MaterialCalendarView
// (com.prolificinteractive.materialcalendarview; the served 1.4.3 takes java.util dates, the code
// threeten ones): a month grid with month paging, one selected day, a minimum date (days before
// it can't be picked) and decorators that put spans on the days they pick.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.WeekFields;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MaterialCalendarView extends LinearLayout {
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final List<DayViewFacade> facades = new ArrayList<>();
    private final TextView[] cells = new TextView[42];
    private final TextView title;
    private final TextView previous;
    private final TextView next;
    private final DayOfWeek firstDayOfWeek = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();
    private final int accent;
    private final int cellHeight;
    private LocalDate month = LocalDate.now().withDayOfMonth(1);
    private LocalDate minimumDate;
    private CalendarDay selected;
    private OnDateSelectedListener listener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    /**
     * attrs reach only LinearLayout; none of the library's mcv_ XML attributes are read.
     */
    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedValue value = new TypedValue();
        accent = context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true) ? value.data : 0xFF1E88E5;
        cellHeight = (int) (44 * getResources().getDisplayMetrics().density);

        LinearLayout header = row();
        previous = cell("\u2039", cellHeight);
        title = cell("", cellHeight);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        next = cell("\u203A", cellHeight);
        // Months change only through these arrows and there is no maximum date; the library also
        // pages by swiping and can cap the range.
        previous.setOnClickListener(v -> showMonth(month.minusMonths(1)));
        next.setOnClickListener(v -> showMonth(month.plusMonths(1)));
        header.addView(previous, new LayoutParams(cellHeight, cellHeight));
        header.addView(title, new LayoutParams(0, cellHeight, 1));
        header.addView(next, new LayoutParams(cellHeight, cellHeight));
        addView(header);

        LinearLayout weekdays = row();
        for (int i = 0; i < 7; i++) {
            weekdays.addView(cell(firstDayOfWeek.plus(i).getDisplayName(TextStyle.SHORT, Locale.getDefault()), cellHeight),
                    new LayoutParams(0, cellHeight, 1));
        }
        addView(weekdays);

        for (int week = 0; week < 6; week++) {
            LinearLayout row = row();
            for (int day = 0; day < 7; day++) {
                TextView cell = cell("", cellHeight);
                cell.setOnClickListener(v -> {
                    if (!v.isEnabled()) return;
                    selected = (CalendarDay) v.getTag();
                    render();
                    if (listener != null) listener.onDateSelected(this, selected, true);
                });
                cells[week * 7 + day] = cell;
                row.addView(cell, new LayoutParams(0, cellHeight, 1));
            }
            addView(row);
        }
        render();
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private TextView cell(String text, int height) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 0, 0, height / 8);
        return cell;
    }

    /**
     * decorate runs once, here, so what a decorator changes later never shows; the library calls
     * it again on invalidateDecorators, which this stub lacks.
     */
    public void addDecorator(DayViewDecorator decorator) {
        DayViewFacade facade = new DayViewFacade();
        decorator.decorate(facade);
        decorators.add(decorator);
        facades.add(facade);
        render();
    }

    public void setDateSelected(CalendarDay day, boolean selected) {
        if (selected) {
            this.selected = day;
        } else if (day.equals(this.selected)) {
            this.selected = null;
        }
        render();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public State state() {
        return new State();
    }

    private void showMonth(LocalDate first) {
        month = first;
        render();
    }

    private void render() {
        title.setText(month.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault())));
        boolean canGoBack = minimumDate == null || !month.minusDays(1).isBefore(minimumDate);
        previous.setEnabled(canGoBack);
        previous.setAlpha(canGoBack ? 1f : 0.3f);
        LocalDate start = month.minusDays((month.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + 7) % 7);
        for (int i = 0; i < cells.length; i++) {
            LocalDate date = start.plusDays(i);
            TextView cell = cells[i];
            if (date.getMonth() != month.getMonth()) {
                cell.setText("");
                cell.setBackground(null);
                cell.setEnabled(false);
                continue;
            }
            CalendarDay day = CalendarDay.from(date);
            SpannableString text = new SpannableString(String.valueOf(date.getDayOfMonth()));
            for (int d = 0; d < decorators.size(); d++) {
                if (!decorators.get(d).shouldDecorate(day)) continue;
                for (Object span : facades.get(d).spans) text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            boolean enabled = minimumDate == null || !date.isBefore(minimumDate);
            boolean isSelected = day.equals(selected);
            cell.setTag(day);
            cell.setEnabled(enabled);
            cell.setText(text);
            cell.setTextColor(!enabled ? Color.LTGRAY : isSelected ? Color.WHITE : Color.DKGRAY);
            if (isSelected) {
                GradientDrawable round = new GradientDrawable();
                round.setCornerRadius(cellHeight / 2f);
                round.setColor(accent);
                cell.setBackground(round);
            } else {
                cell.setBackground(null);
            }
        }
    }

    /** The calendar's settings, changed through edit().…commit(). */
    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    /**
     * Only the minimum date can be set; the library's builder also takes a maximum date, the first
     * day of the week and a display mode.
     */
    public class StateBuilder {
        private LocalDate minimumDate = MaterialCalendarView.this.minimumDate;

        public StateBuilder setMinimumDate(LocalDate minimumDate) {
            this.minimumDate = minimumDate;
            return this;
        }

        /** Applies the settings; a month before the minimum date moves to the minimum's month. */
        public void commit() {
            MaterialCalendarView.this.minimumDate = minimumDate;
            if (minimumDate != null && month.isBefore(minimumDate.withDayOfMonth(1))) month = minimumDate.withDayOfMonth(1);
            render();
        }
    }
}
