/*
 * Formats the month title of a material calendar view as a four-digit year and a two-digit month,
 * using CJK year and month characters and the default locale. The second constructor accepts any
 * other DateFormat.
 */
package com.pelmemex.mobile.reps_mobile_android.apply.calendar;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormarTitleFormat implements TitleFormatter {

    private final DateFormat dateFormat;

    public DateFormarTitleFormat() {
        this(new SimpleDateFormat("yyyy年MM月", Locale.getDefault()));
    }

    public DateFormarTitleFormat(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    @Override
    public CharSequence format(CalendarDay day) {
        // Formats the CalendarDay's Date with the stored pattern.
        return dateFormat.format(day.getDate());
    }

}
