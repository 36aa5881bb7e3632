/*
 * Holds shared constants: a name-format regex, key lists, and preset filter and handler instances
 * built with fixed codes.
 */
package app.json;

import java.util.List;

import event.filter.AttributeFilter;

import kotlin.collections.r_2;
import kotlin.collections.s_2;
import kotlin.text.Regex;

public abstract class TracingConstants {
    /**
     * One or more alphanumerics, then segments of a dot plus a letter-led token or an underscore
     * plus alphanumerics; "http.status_code" matches, while "a..b" and "x.1y" do not.
     */
    public static final Regex namePattern = new Regex("^[a-zA-Z0-9]+(?:\\.[a-zA-Z][a-zA-Z0-9]*|_[a-zA-Z0-9]+)*$");
    public static final List durationKeys = r_2.c("duration");
    /**
     * Two attribute keys grouped as one list.
     */
    public static final List redactedKeys = s_2.g(new String[]{"url.full", "exception.stack_trace"});
    public static final AttributeFilter sanitizerOne = new AttributeFilter(28);
    public static final AttributeFilter sanitizerTwo = new AttributeFilter(29);
    public static final DispatchingHandler sanitizerFirst = new DispatchingHandler(0);
    public static final DispatchingHandler sanitizerSecond = new DispatchingHandler(1);
    public static final DispatchingHandler sanitizerThird = new DispatchingHandler(2);
    public static final DispatchingHandler sanitizerFourth = new DispatchingHandler(3);
    public static final DispatchingHandler sanitizerFifth = new DispatchingHandler(4);
}
