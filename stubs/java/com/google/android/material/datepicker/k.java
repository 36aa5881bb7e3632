package com.google.android.material.datepicker;

/**
 * Stand-in: the shortened name the files give Material's MaterialCalendar (a final class, so this
 * can't be it). The gallery's decoration takes it only as its owner and calls no member of it.
 */
public final class k {
	private k() { }
}
