package com.google.android.material.datepicker;

/**
 * Stand-in: the shortened name the files give Material's YearGridAdapter, which the served AAR
 * keeps package-private; this is the served adapter.
 */
public class x_2 extends YearGridAdapter {
	x_2(MaterialCalendar<?> calendar) {
		super(calendar);
	}
}
