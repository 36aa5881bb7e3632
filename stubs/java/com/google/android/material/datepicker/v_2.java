package com.google.android.material.datepicker;

import java.util.Calendar;

/**
 * Stand-in: the shortened name the files give Material's UtcDates, which the served AAR keeps
 * package-private. It hands on to the served UtcDates.
 */
public final class v_2 {
	private v_2() { }

	/** A UTC calendar at the given one's time, or now for null. */
	public static Calendar c(Calendar calendar) {
		return UtcDates.getUtcCalendarOf(calendar);
	}
}
