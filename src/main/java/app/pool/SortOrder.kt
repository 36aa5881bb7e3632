/*
 * Provides many orderings through one Comparator, with kind choosing which cast and which fields
 * are compared. Each branch casts both arguments to the type it expects, so a wrong type for a
 * kind throws ClassCastException. Several branches return a raw integer difference rather than -1,
 * 0 or 1, which the Comparator contract allows because only the sign counts.
 */
package app.pool

import ranking.RankedItem
import app.automation.jobs.JobEntry
import viewsupport.KeyFocusHelper
import viewsupport.ViewElevation
import android.view.View
import androidx.recyclerview.widget.o_2
import androidx.recyclerview.widget.x_2
import com.google.android.gms.common.api.Scope
import catalog.CatalogEntry
import client.ClientTag
import compare.Comparisons
import scheduling.TimedTask
import java.util.Comparator

class SortOrder(val kind: Int) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return when(kind) {
            // Ascending by position; positions 3 and 7 give -4, so o1 sorts first.
            0 -> { o1 as MessageAdapter;  o2 as MessageAdapter;  o1.position - o2.position }
            // Uses the natural ordering of o1's own type.
            1 -> {o1 as Comparable<Any?>; o1.compareTo(o2 as Comparable<Any?>)}
            2 -> { o1 as RankedItem; o2 as RankedItem; Comparisons.compareValues(o1.rank, o2.rank)}
            3 -> { o1 as JobEntry; o2 as JobEntry; Comparisons.compareValues(o1.details.order, o2.details.order)}
            4 -> { o1 as View; o2 as View
                val viewMap = KeyFocusHelper.viewMap
                val z1 = ViewElevation.getZ(o1)
                val z2 = ViewElevation.getZ(o2)
                // higher elevation sorts first; equal or NaN values compare as 0
                if (z1 > z2) -1 else if (z1 < z2) 1 else 0
            }
            5 -> { o1 as TimedTask; o2 as TimedTask;  o1.time.compareTo(o2.time)}
            6 -> { o1 as Long; o2 as Long; o1.compareTo(o2)}
            7 -> { o1 as o_2; o2 as o_2;  o1.a - o2.a }
            8 -> {o1 as x_2; o2 as x_2;
                // Elements are compared in stages: non-null d before null d, then a true before a
                // false, then larger b first because the difference is o2.b - o1.b, then smaller c
                // first; with equal d and a, b of 5 against 2 gives -3, so o1 precedes.
                when {
                    (o1.d == null) xor (o2.d == null) -> if (o1.d != null) -1 else 1
                    o1.a != o2.a -> if (o1.a) -1 else 1
                    else -> {
                        var result = o2.b - o1.b
                        if (result != 0) result else {
                            result = o1.c - o2.c
                            if (result != 0) result else 0
                        }
                    }
                }
            }
            // Shorter arrays sort first; contents are not compared, so equal-length arrays compare
            // as 0.
            9 -> { o1 as ByteArray;  o2 as ByteArray; o1.size - o2.size}
            10 -> { o1 as Scope; o2 as Scope; o1.c.compareTo(o2.c)}
            11 -> { o1 as Scope; o2 as Scope; o1.c.compareTo(o2.c)}
            12 -> { o1 as ByteArray; o2 as ByteArray; o1.size - o2.size}
            13 -> {
                o1 as ClientTag
                o2 as ClientTag
                // Names decide first; timestamps are compared only when names are equal.
                if (o1.name != o2.name) { o1.name.compareTo(o2.name) } else {
                    o1.timestamp().compareTo(o2.timestamp())
                }
            }
            14 -> { o1 as CatalogEntry; o2 as CatalogEntry;  Comparisons.compareValues(o1.key, o2.key)}
            // Map entries are ordered by their String keys.
            15 -> {o1 as Map.Entry<String, *>; o2 as Map.Entry<String, *>; o1.key.compareTo(o2.key)}
            // Views are ordered top to bottom by their top coordinate.
            16 -> { o1 as View; o2 as View;  o1.top - o2.top}
            else -> {  o1 as View; o2 as View;  Comparisons.compareValues(o2.z, o1.z)}
        }
    }

    /**
     * Shared instances for kinds 6, 10 and 13; a comparator holds no state but kind, so one
     * instance can be reused everywhere.
     */
    companion object {
        val LONG_ORDER: SortOrder = SortOrder(6)
        val SCOPE_ORDER: SortOrder = SortOrder(10)
        val NAME_TIME_ORDER: SortOrder = SortOrder(13)
    }
}
