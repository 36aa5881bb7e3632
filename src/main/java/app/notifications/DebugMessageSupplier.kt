/*
 * Packages a receiver object and a selector index as a no-argument function; invoke() casts the
 * receiver to the type its branch needs and returns settings, a system service, log strings, a
 * packed number, or Unit after detaching a UI listener.
 */
package app.notifications

import android.app.AlarmManager
import android.view.View
import com.urbanairship.UALog
import java.math.BigInteger

/**
 * Zero-argument function grouping several small tasks; [index] selects the task
 * that runs against [scheduledItem].
 */
public class DebugMessageSupplier(private val scheduledItem: Any, private val index: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (index) {
            0 -> AppSettings.shared((scheduledItem as AirshipProxy).context)
            1 -> (scheduledItem as AppSettings).context.getSharedPreferences("com.urbanairship.android.framework.proxy", 0)
            2 -> (((scheduledItem as W7.a0_2).c as lc.a_2).invoke() as Wc.N_2).j
            3 -> scheduledItem as rc.a0_2
            4 -> scheduledItem as nc.a_2
            5 -> {
                val version = scheduledItem as o3.k
                // Packs b, c and d into 32-bit slots of one BigInteger, b highest; e.g. b=1, c=2,
                // d=3 gives 2^64 + 2·2^32 + 3.
                BigInteger.valueOf(version.b.toLong()).shiftLeft(32).or(BigInteger.valueOf(version.c.toLong())).shiftLeft(32)
                    .or(BigInteger.valueOf(version.d.toLong()))
            }
            6 -> "Start top: ${(scheduledItem as com.urbanairship.iam.view.a_2).a}"
            7 -> "Validating input request ${scheduledItem as qd.e_2}"
            8 -> "Trying to add a duplicate ${scheduledItem as sc.c1_2}"
            9 -> "handleGesture: ${scheduledItem as qc.g_2}"
            // Listener-clearing branches return Unit explicitly so every branch yields a value.
            10 -> {
                (scheduledItem as zc.b_2).setCheckedChangeListener(null)
                Unit
            }
            11 -> {
                (scheduledItem as View).setOnClickListener(null)
                Unit
            }
            12 -> {
                (scheduledItem as yc.T).setScoreSelectedListener(null)
                Unit
            }
            13 -> {
                // The non-null cast throws if no alarm service comes back or it is not an
                // AlarmManager.
                val systemService = (scheduledItem as R8.h_2).c.getSystemService("alarm")
                systemService as AlarmManager
            }
            14 -> "No handler found for custom view: ${((scheduledItem as sc.v0_2).a as rc.A_2).b}"
            15 -> "InboxJobHandler - Created Rich Push user: ${(scheduledItem as zd.m0_2).a}"
            16 -> "InboxJobHandler - Received ${(scheduledItem as td.b_2).b.size} inbox messages."
            else -> {
                // Any index outside 0..16, negatives included, lands here; the safe call gives
                // null when n() does.
                try {
                    td.g_2.t((scheduledItem as zd.j0_2).l).n()?.b("message_reporting")
                } catch (e: td.a_2) {
                    // Only td.a_2 is caught and logged, making the result null; other exceptions
                    // propagate.
                    UALog.e(e, zd.m_2.C)
                    null
                }
            }
        }
    }
}
