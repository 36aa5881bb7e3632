/*
 * Maps weekday numbers, Sunday as 0 through Saturday as 6, to enum constants, looked up either
 * from a Calendar's day-of-week field or from a raw number.
 */
package com.batch.android.schedule

import java.util.Calendar

internal enum class DayOfWeek(val dayNumber: Int) {
    SUNDAY(0),
    MONDAY(1),
    TUESDAY(2),
    WEDNESDAY(3),
    THURSDAY(4),
    FRIDAY(5),
    SATURDAY(6),
    ;

    companion object {
        @JvmStatic
        fun fromCalendar(calendar: Calendar): DayOfWeek? {
            val day = calendar.get(Calendar.DAY_OF_WEEK)
            // Calendar.DAY_OF_WEEK is 1 for Sunday, while dayNumber is 0 for Sunday
            return DayOfWeek.entries.firstOrNull { it.dayNumber == day - 1 }
        }

        @JvmStatic
        fun fromDayNumber(dayNumber: Int): DayOfWeek? {
            // Any number outside 0 to 6, such as 7 or -1, gives null.
            return DayOfWeek.entries.firstOrNull { it.dayNumber == dayNumber }
        }
    }
}
