package com.google.android.material.datepicker;

import java.util.Calendar;

/**
 * Stand-in: a public name for Material's UtcDates, which the served AAR keeps package-private. It
 * hands on to the served UtcDates.
 */
public final class PublicUtcDates {
	private PublicUtcDates() { }

	/** A UTC calendar at the given one's time, or now for null. */
	public static Calendar getUtcCalendarOf(Calendar calendar) {
		return UtcDates.getUtcCalendarOf(calendar);
	}
}
