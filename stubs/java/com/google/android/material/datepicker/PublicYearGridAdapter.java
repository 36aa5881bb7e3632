package com.google.android.material.datepicker;

/**
 * Stand-in: a public name for Material's YearGridAdapter, which the served AAR keeps
 * package-private; this is the served adapter.
 */
public class PublicYearGridAdapter extends YearGridAdapter {
	PublicYearGridAdapter(MaterialCalendar<?> calendar) {
		super(calendar);
	}
}
