/*
 * Several unrelated roles share this class. As a call handler it answers every call with
 * success(null), and as a key lookup it always returns null. onRequestCreate builds a GET request
 * from the four parts of a ChannelFactory, and d0 returns one typed value chosen by kind. The
 * companion holds fixed instances with kinds 15 to 29 and a mutable instance field, and formatTime
 * renders a timestamp.
 */
package app.lifecycle

import app.core.data.ChannelFactory
import app.interop.RequestHeaders
import communication.AppInfo
import settings.AppConfig
import config.ConfigResponse
import W7.z_2
import com.google.android.gms.internal.measurement.A3_2
import com.google.android.gms.internal.measurement.T3_2
import com.google.android.gms.internal.measurement.V3_2
import com.google.android.gms.internal.measurement.g3_2
import com.google.android.gms.internal.measurement.i3_2
import com.google.android.gms.internal.measurement.l4
import com.google.android.gms.internal.measurement.m4_2
import com.google.android.gms.internal.measurement.n4
import com.google.android.gms.internal.measurement.v3_2
import com.google.android.gms.internal.measurement.w3
import com.google.android.gms.internal.measurement.x3_2
import com.google.android.gms.internal.measurement.y3_2
import com.google.android.gms.internal.measurement.z3_2
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RemoteConfigFlag(@JvmField val kind: Int) : Ce.p_2, W7.f_2, W7.t_2 {

    companion object {
        @JvmField
        var instance: RemoteConfigFlag? = null

        /**
         * The shared constants carry the distinct kinds 15 to 29, and d0 switches on that kind; 15
         * and 29 have no branch of their own, so both take the else case.
         */
        @JvmField val durationFlag: RemoteConfigFlag = RemoteConfigFlag(15)
        @JvmField val stringFlag: RemoteConfigFlag = RemoteConfigFlag(16)
        @JvmField val longFlagF: RemoteConfigFlag = RemoteConfigFlag(17)
        @JvmField val longFlagG: RemoteConfigFlag = RemoteConfigFlag(18)
        @JvmField val longFlagH: RemoteConfigFlag = RemoteConfigFlag(19)
        @JvmField val longFlagI: RemoteConfigFlag = RemoteConfigFlag(20)
        @JvmField val longFlagJ: RemoteConfigFlag = RemoteConfigFlag(21)
        @JvmField val longFlagK: RemoteConfigFlag = RemoteConfigFlag(22)
        @JvmField val intFlagL: RemoteConfigFlag = RemoteConfigFlag(23)
        @JvmField val stringFlagM: RemoteConfigFlag = RemoteConfigFlag(24)
        @JvmField val intFlagN: RemoteConfigFlag = RemoteConfigFlag(25)
        @JvmField val booleanFlagO: RemoteConfigFlag = RemoteConfigFlag(26)
        @JvmField val booleanFlagP: RemoteConfigFlag = RemoteConfigFlag(27)
        @JvmField val booleanFlagQ: RemoteConfigFlag = RemoteConfigFlag(28)
        @JvmField val booleanFlagR: RemoteConfigFlag = RemoteConfigFlag(29)

        /**
         * timestamp -> clockface style 'HH:mm:ss:SSS' time
         */
        @JvmStatic
        fun formatTime(time: Long): String {
            // Building a new formatter per call avoids sharing a SimpleDateFormat across threads.
            // HH gives 24-hour time in the default time zone, so time 0 shows 00:00:00:000 only
            // where that zone is UTC.
            val dateFormat: DateFormat = SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault())
            val date = Date()
            date.time = time
            return dateFormat.format(date)
        }
    }

    fun shortName(name: String): String {
        var name: String = name
        // Keeps only the text after the last dot, so "a.b.Foo" gives "Loading Foo". A name without
        // a dot is kept whole, and a trailing dot leaves "Loading ".
        val idx = name.lastIndexOf(".")
        if (idx >= 0) {
            name = name.substring(idx + 1)
        }
        return "Loading $name"
    }

    /**
     * Every call succeeds with a null value; the cast throws if result is not a Be.r_2.
     */
    override fun onMethodCall(call: Ce.o_2, result: Ce.q_2) {
        (result as Be.r_2).success(null)
    }

    fun onRequestCreate(configRequest: ChannelFactory): If.A_2 {
        // The ChannelFactory is read as untyped parts: first an AppConfig, second an AppInfo,
        // third a nullable ConfigResponse and fourth a nullable Int. A part of another type throws
        // ClassCastException.
        val config = configRequest.first as AppConfig
        val uriBase = config.baseUrl
        val urlParser = If.s_2()
        urlParser.e(null, uriBase)
        val uriBuilder = urlParser.b().f()
        val appInfo = configRequest.second as AppInfo
        RequestHeaders.appendParameters(uriBuilder, config, appInfo.client.id)

        val response = configRequest.third as ConfigResponse?
        response?.let {
            // The code goes under "rc" as decimal text, and "rr" is passed only when reason is
            // non-null; with a null response neither is passed, so a code of 404 without a reason
            // gives only rc.
            uriBuilder.a("rc", it.code.toString())
            val reason = it.reason
            if (reason != null) {
                uriBuilder.a("rr", reason)
            }
        }

        // "si" is passed only when the fourth part is non-null, after the response fields.
        val ssid = configRequest.fourth as Int?
        ssid?.let {
            uriBuilder.a("si", it.toString())
        }

        val url: If.t_2 = RequestHeaders.buildUrl(uriBuilder)

        val requestBuilder = S5.d_2()
        requestBuilder.s("GET", null)
        requestBuilder.c = url
        return requestBuilder.j()
    }

    /**
     * Ignores both the key and the default and returns null for every lookup.
     */
    override fun b(key: String?, defaultValue: String?): String? {
        return null
    }

    // Each kind reads one measurement flag; the registry is touched first so that it is initialized.
    override fun d0(): Any? {
        // Return types differ by branch: Boolean for 16, 26, 27 and 28, Int for 17, 23 and 25,
        // String? for 22 and 24, and Long otherwise, so callers must cast according to kind.
        return when (this.kind) {
            16 -> {
                z_2.a
                l4.c.b.b as m4_2
                n4.a.b() as Boolean
            }
            // The Long is narrowed with toInt(), so a value outside Int range wraps; for example
            // 4294967297 becomes 1.
            17 -> {
                z_2.a
                g3_2.c.get()
                (i3_2.q0.b() as Long).toInt()
            }
            18 -> {
                z_2.a
                g3_2.c.get()
                i3_2.U.b() as Long
            }
            19 -> {
                z_2.a
                g3_2.c.get()
                i3_2.Q.b() as Long
            }
            20 -> {
                z_2.a
                g3_2.c.get()
                i3_2.z.b() as Long
            }
            21 -> {
                z_2.a
                g3_2.c.get()
                i3_2.p0.b() as Long
            }
            22 -> {
                z_2.a
                g3_2.c.get()
                i3_2.g.b() as String?
            }
            23 -> {
                z_2.a
                g3_2.c.get()
                (i3_2.d.b() as Long).toInt()
            }
            24 -> {
                z_2.a
                g3_2.c.get()
                i3_2.a0.b() as String?
            }
            25 -> {
                z_2.a
                g3_2.c.get()
                (i3_2.W.b() as Long).toInt()
            }
            26 -> {
                z_2.a
                y3_2.c.b.b as z3_2
                A3_2.a.b() as Boolean
            }
            27 -> {
                z_2.a
                v3_2.c.b.b as w3
                x3_2.b.b() as Boolean
            }
            28 -> {
                z_2.a
                T3_2.c.get()
                V3_2.b.b() as Boolean
            }
            else -> {
                z_2.a
                g3_2.c.get()
                i3_2.a.b() as Long
            }
        }
    }
}
