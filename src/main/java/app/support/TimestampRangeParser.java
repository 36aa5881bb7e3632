/*
 * Reads the optional start_timestamp and end_timestamp fields from a td.c_2 object and builds a
 * TimestampRange from them. A null object gives null, and a field that json.b does not return
 * gives a null bound. Each present field is converted by comparing the type token for Long against
 * a fixed list of candidate tokens and taking the first match. The start field is converted
 * completely before the end field is read, so an error in the start field stops parsing there.
 */
package app.support;

import app.model.TimestampRange;

public abstract class TimestampRangeParser {

    public static TimestampRange parseTimestampRange(td.c_2 json) throws td.a_2 {
        if (json == null) {
            return null;
        }
        Long val1;
        td.g_2 v1 = json.b("start_timestamp");
        if (v1 == null) {
            val1 = null;
        } else {
            kf.g_2 t1 = kf.B_2.a(Long.class);
            // The candidates are checked in this order: String, CharSequence, boolean, long,
            // Xe.y_2, double, float, Integer, int, Xe.w_2, td.b_2, td.c_2 and last td.g_2, which
            // takes the node itself.
            if (t1.equals(kf.B_2.a(String.class))) {
                // Every branch except the long one casts through Object to Long, so its value must
                // be a Long or null at run time, or a ClassCastException is thrown here.
                val1 = (Long) (Object) v1.s();
            } else if (t1.equals(kf.B_2.a(CharSequence.class))) {
                val1 = (Long) (Object) v1.s();
            } else if (t1.equals(kf.B_2.a(boolean.class))) {
                val1 = (Long) (Object) Boolean.valueOf(v1.f(false));
            } else if (t1.equals(kf.B_2.a(long.class))) {
                val1 = v1.m(0L);
            } else if (t1.equals(kf.B_2.a(Xe.y_2.class))) {
                val1 = (Long) (Object) new Xe.y_2(v1.m(0L));
            } else if (t1.equals(kf.B_2.a(double.class))) {
                val1 = (Long) (Object) Double.valueOf(v1.g(0.0));
            } else if (t1.equals(kf.B_2.a(float.class))) {
                val1 = (Long) (Object) Float.valueOf(v1.h(0.0f));
            } else if (t1.equals(kf.B_2.a(Integer.class))) {
                val1 = (Long) (Object) Integer.valueOf(v1.j(0));
            } else if (t1.equals(kf.B_2.a(int.class))) {
                val1 = (Long) (Object) Integer.valueOf(v1.j(0));
            } else if (t1.equals(kf.B_2.a(Xe.w_2.class))) {
                val1 = (Long) (Object) new Xe.w_2(v1.j(0));
            } else if (t1.equals(kf.B_2.a(td.b_2.class))) {
                val1 = (Long) (Object) v1.q();
            } else if (t1.equals(kf.B_2.a(td.c_2.class))) {
                val1 = (Long) (Object) v1.r();
            } else {
                if (!t1.equals(kf.B_2.a(td.g_2.class))) {
                    // When no token matches, td.a_2 is thrown with a message that names the field,
                    // and no range is built.
                    throw new td.a_2("Invalid type 'Long' for field 'start_timestamp'", 0);
                }
                val1 = (Long) (Object) v1;
            }
        }
        Long val2;
        // Converted in the same way as start_timestamp and independently of it, so either bound
        // may be null while the other is set.
        td.g_2 v2 = json.b("end_timestamp");
        if (v2 == null) {
            val2 = null;
        } else {
            kf.g_2 t2 = kf.B_2.a(Long.class);
            if (t2.equals(kf.B_2.a(String.class))) {
                val2 = (Long) (Object) v2.s();
            } else if (t2.equals(kf.B_2.a(CharSequence.class))) {
                val2 = (Long) (Object) v2.s();
            } else if (t2.equals(kf.B_2.a(boolean.class))) {
                val2 = (Long) (Object) Boolean.valueOf(v2.f(false));
            } else if (t2.equals(kf.B_2.a(long.class))) {
                val2 = v2.m(0L);
            } else if (t2.equals(kf.B_2.a(Xe.y_2.class))) {
                val2 = (Long) (Object) new Xe.y_2(v2.m(0L));
            } else if (t2.equals(kf.B_2.a(double.class))) {
                val2 = (Long) (Object) Double.valueOf(v2.g(0.0));
            } else if (t2.equals(kf.B_2.a(float.class))) {
                val2 = (Long) (Object) Float.valueOf(v2.h(0.0f));
            } else if (t2.equals(kf.B_2.a(Integer.class))) {
                val2 = (Long) (Object) Integer.valueOf(v2.j(0));
            } else if (t2.equals(kf.B_2.a(int.class))) {
                val2 = (Long) (Object) Integer.valueOf(v2.j(0));
            } else if (t2.equals(kf.B_2.a(Xe.w_2.class))) {
                val2 = (Long) (Object) new Xe.w_2(v2.j(0));
            } else if (t2.equals(kf.B_2.a(td.b_2.class))) {
                val2 = (Long) (Object) v2.q();
            } else if (t2.equals(kf.B_2.a(td.c_2.class))) {
                val2 = (Long) (Object) v2.r();
            } else {
                if (!t2.equals(kf.B_2.a(td.g_2.class))) {
                    throw new td.a_2("Invalid type 'Long' for field 'end_timestamp'", 0);
                }
                val2 = (Long) (Object) v2;
            }
        }
        // Both bounds are passed as read, nulls included; no order between start and end is
        // checked here.
        return new TimestampRange(val1, val2);
    }
}
