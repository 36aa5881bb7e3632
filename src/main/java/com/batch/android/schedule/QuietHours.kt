/*
 * Holds a start and end time of day, with optional weekdays.
 */
package com.batch.android.schedule

internal data class QuietHours(
    val startHour: Int,
    val startMinute: Int,
    val endHour: Int,
    val endMinute: Int,
    val daysOfWeek: List<DayOfWeek>?
)
