/*
 * Formats and parses the SDK's date texts with a SimpleDateFormat built on each call, fixed to the
 * US locale and UTC. Parsing tries three patterns in turn and gives null when none of them fits.
 */
package com.dorbevex.android.internal.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date texts as the SDK stores and sends them (ISO 8601, UTC).
 */
public class DateUtils {
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * A new formatter on every call, since SimpleDateFormat keeps mutable state and is not
     * thread-safe; Locale.US keeps the digits ASCII whatever the device language.
     */
    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public String convertDateTimeToString(Date date) {
        return date == null ? null : format(DATE_TIME_FORMAT).format(date);
    }

    public String convertDateToString(Date date) {
        return date == null ? null : format(DATE_FORMAT).format(date);
    }

    /** Reads an instant with or without milliseconds; an unreadable text gives null. */
    public static Date parseDate(String text) {
        // Longest pattern first: parse reads from the start and ignores trailing text, so the
        // date-only pattern would accept a full date-time text and drop its time. A text without
        // milliseconds fails the first pattern at the '.' and is taken by the second.
        for (String pattern : new String[] { DATE_TIME_FORMAT, "yyyy-MM-dd'T'HH:mm:ss'Z'", DATE_FORMAT }) {
            try {
                return format(pattern).parse(text);
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }
}
