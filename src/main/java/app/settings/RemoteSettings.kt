/*
 * Groups several unrelated interface implementations behind one class, and the variant field
 * changes behaviour only in getValue. parseSettings turns a settings JSON object into AppSettings,
 * filling in defaults for missing keys. openPair opens two linked channels on adjacent ports.
 * getSummary renders the summary for EditTextPreference, and then finishes a task continuation
 * with true. The companion keeps one preset instance per flag variant and adds helpers that build
 * ImmutableBytes from hex or UTF-8 text.
 */
package app.settings

import C.FeatureFlags
import E1.IntHolder
import I7.IoUtil
import J7.PortSpecs
import J9.AppSettings
import J9.SettingsParser
import K7.TaskUtils
import N.PreferenceSummary
import P2.RegistrationEntry
import T1.DataChannel
import T1.DefaultRegistrationScope
import T1.RegistrationScope
import T1.RichLinkViewHolder
import Vf.ImmutableBytes
import W7.FlagListener
import W7.FlagRegistry
import Wf.HexDigits
import Za.ParseContext
import android.content.Context
import android.text.TextUtils
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import c8.Interceptor
import com.google.android.gms.internal.measurement.N3_2
import com.google.android.gms.internal.measurement.O3_2
import com.google.android.gms.internal.measurement.P3_2
import com.google.android.gms.internal.measurement.Q3_2
import com.google.android.gms.internal.measurement.S3_2
import com.google.android.gms.internal.measurement.T3_2
import com.google.android.gms.internal.measurement.V3_2
import com.google.android.gms.internal.measurement.f4_2
import com.google.android.gms.internal.measurement.g3_2
import com.google.android.gms.internal.measurement.g4_2
import com.google.android.gms.internal.measurement.h4_2
import com.google.android.gms.internal.measurement.i3_2
import com.google.android.gms.internal.measurement.p3_2
import com.google.android.gms.internal.measurement.q3
import com.google.android.gms.internal.measurement.r3_2
import com.google.android.gms.internal.measurement.s3_2
import com.google.android.gms.internal.measurement.t3_2
import com.google.android.gms.internal.measurement.u3_2
import com.google.android.gms.tasks.Task
import java.io.IOException
import org.json.JSONObject

class RemoteSettings(val variant: Int) : Interceptor, SettingsParser, PreferenceSummary, RegistrationEntry, RegistrationScope, FlagListener {

    /**
     * The context is ignored, and variant 5 matches no branch in getValue, so this instance reads
     * the else-branch flag.
     */
    constructor(context: Context) : this(5)

    /**
     * This callback and onMessage do nothing.
     */
    override fun onStart() {
    }

    override fun onMessage(text: String) {
    }

    // Opens two channels on neighbouring ports; the one on the even port is returned with the other linked to it.
    override fun openPair(capacity: Int): DataChannel {
        val first = RichLinkViewHolder()
        val second = RichLinkViewHolder()

        try {
            // The first channel opens with port 0, and its real local port is read back
            // afterwards; the pairing below depends on that port.
            val firstSpec = PortSpecs.forPort(0)
            first.source.open(firstSpec)

            val localPort = first.getLocalPort()
            val isEven = localPort % 2 == 0
            // Example: a local port of 5004 is even, so the second channel opens on 5005 and the
            // first is returned; with 5005 the second opens on 5004 and is returned. In both cases
            // the returned channel is the one on the even port.
            val secondSpec = PortSpecs.forPort(if (isEven) localPort + 1 else localPort - 1)
            second.source.open(secondSpec)
            return if ((isEven)) {
                first.linkedChannel = second;  first
            } else  {
                second.linkedChannel = first;  second
            }
        } catch (e: IOException) {
            // If either open throws, both channels are closed quietly and the same IOException is
            // rethrown, so no half-open pair is left behind.
            IoUtil.closeQuietly(first)
            IoUtil.closeQuietly(second)
            throw e
        }

    }

    /**
     * Does nothing.
     */
    override fun close() {

    }

    /**
     * Every key has a default except "features", which getJSONObject requires, so a missing
     * features object throws JSONException. Example: {"features":{}} gives collect_reports true,
     * the other two false, a max of 8 exception events, an upload rate of 10.0, a backoff base of
     * 1.2, a 60-second step and an expiry one hour from now.
     */
    override fun parseSettings(source: ParseContext, json: JSONObject): AppSettings {
        val settingsVersion = json.optInt("settings_version", 0)
        val cacheDuration = json.optInt("cache_duration", 3600)
        val onDemandUploadRatePerMinute = json.optDouble("on_demand_upload_rate_per_minute", 10.0)
        val onDemandBackoffBase = json.optDouble("on_demand_backoff_base", 1.2)
        val onDemandBackoffStepDurationSeconds = json.optInt("on_demand_backoff_step_duration_seconds", 60)
        val sessionData = if (json.has("session")) {
            val sessionObj = json.getJSONObject("session")
            val maxCustomExceptionEvents = sessionObj.optInt("max_custom_exception_events", 8)
            IntHolder(maxCustomExceptionEvents)
        } else {
            // An empty JSONObject has no keys, so optInt returns the default of 8, the same value
            // as a session object that lacks the key.
            IntHolder(JSONObject().optInt("max_custom_exception_events", 8))
        }
        val featuresObj = json.getJSONObject("features")
        val collectReports = featuresObj.optBoolean("collect_reports", true)
        val collectAnrs = featuresObj.optBoolean("collect_anrs", false)
        val collectBuildIds = featuresObj.optBoolean("collect_build_ids", false)
        val features = FeatureFlags(collectReports, collectAnrs, collectBuildIds)
        val expiresAtMillisValue = if (json.has("expires_at")) {
            // optLong returns 0 when the value is present but not numeric, which gives an expiry
            // in the past.
            json.optLong("expires_at")
        } else {
            // Multiplying by 1000L makes the product a Long, so large cache durations cannot
            // overflow Int. Example: 3600 becomes 3,600,000 ms added to the current time.
            System.currentTimeMillis() + cacheDuration * 1000L
        }
        return AppSettings(
            expiresAtMillisValue,
            sessionData,
            features,
            onDemandUploadRatePerMinute,
            onDemandBackoffBase,
            onDemandBackoffStepDurationSeconds
        )
    }




    // Reads the measurement flag that belongs to this instance's variant.
    override fun getValue(): Any {

        // The result type depends on the variant: 15, 26, 27, 28 and the else branch return
        // Boolean; 16, 17 and 24 return String; 19 and 20 return Long; 18, 21, 22, 23 and 25
        // narrow a Long to Int. So the companion's longFlag names for 18 and 21 to 23 yield Int,
        // not Long.
        when (variant) {
            15 -> {
                val supplier = s3_2.c.b.b as t3_2
                return  (u3_2.a ).b() as Boolean
            }
            16 -> {
                val registeredFlags = FlagRegistry.flags
                g3_2.c.get()
                return  (i3_2.e ).b() as String
            }
            17 -> {
                val registeredFlags = FlagRegistry.flags
                g3_2.c.get()
                return  (i3_2.n ).b() as String
            }
            18 -> {
                val registeredFlags = FlagRegistry.flags
                g3_2.c.get()
                // toInt keeps only the low 32 bits, so a value above Int range wraps; for example
                // 4294967297 becomes 1.
                return  ((i3_2.K ).b() as Long).toInt()
            }

            19 -> {
                val registeredFlags = FlagRegistry.flags
                g3_2.c.get()

                return  (i3_2.f0 ).b() as Long
            }

            20 -> {
                val registeredFlags = FlagRegistry.flags
                g3_2.c.get()

                return  (i3_2.F ).b() as Long
            }
            21 -> {
                val registeredFlags = FlagRegistry.flags
                g3_2.c.get()

                return  ((i3_2.t ).b() as Long).toInt()
            }
            22 -> {
                val registeredFlags = FlagRegistry.flags
                Q3_2.c.get()

                return  ((S3_2.d ).b() as Long).toInt()
            }

            23 -> {
                val registeredFlags = FlagRegistry.flags
                g3_2.c.get()

                return  ((i3_2.j0 ).b() as Long).toInt()
            }

            24 -> {
                val registeredFlags = FlagRegistry.flags
                g3_2.c.get()

                return  (i3_2.w0 ).b() as String
            }

            25 -> {
                val registeredFlags = FlagRegistry.flags
                g3_2.c.get()

                return  ((i3_2.v ).b() as Long).toInt()
            }

            26 -> {
                val registeredFlags = FlagRegistry.flags
                val supplier = N3_2.c.b.b as O3_2

                return  (P3_2.a ).b() as Boolean
            }

            27 -> {
                val registeredFlags = FlagRegistry.flags
                T3_2.c.get()

                return  (V3_2.f).b() as Boolean
            }

            28 -> {
                val registeredFlags = FlagRegistry.flags
                val supplier = p3_2.c.b.b as q3

                return  (r3_2.a ).b() as Boolean
            }
            else-> {
                // Variant 29 and any variant with no branch, including the 5 set by the Context
                // constructor, read this flag.
                val supplier = f4_2.c.b.b as g4_2

                return  (h4_2.a ).b() as Boolean
            }
        }

    }

    override fun createHelper(): RegistrationScope {
        return DefaultRegistrationScope()
    }

    override fun getSummary(preference: Preference): CharSequence? {
        // A preference of another type makes this cast throw ClassCastException.
        preference as EditTextPreference
        // An empty text gives the not-set summary; otherwise the stored text is shown.
        return if (TextUtils.isEmpty(preference.text)) {
            // TextUtils.isEmpty is true for both null and the empty string, so an unset preference
            // also shows the not-set summary.
            preference.context.getString(R.string.setting_not_set_summary)
        } else {
            preference.text
        }
    }



    override fun then(result: Any?): Task<*> {
        // The cast lets only null or a Void through, and the result is otherwise ignored; the
        // returned task is already completed with true.
        result as Void?
        return TaskUtils.forResult(true)
    }

    companion object {
        var instance: RemoteSettings? = null

        /**
         * Each preset fixes one variant, so calling getValue on it always reads the same flag.
         */
        val boolFlag15 = RemoteSettings(15)
        val stringFlag16 = RemoteSettings(16)
        val stringFlag17 = RemoteSettings(17)
        val longFlag18 = RemoteSettings(18)
        val longFlag19 = RemoteSettings(19)
        val longFlag20 = RemoteSettings(20)
        val longFlag21 = RemoteSettings(21)
        val longFlag22 = RemoteSettings(22)
        val longFlag23 = RemoteSettings(23)
        val stringFlag24 = RemoteSettings(24)
        val longFlag25 = RemoteSettings(25)
        val boolFlag26 = RemoteSettings(26)
        val boolFlag27 = RemoteSettings(27)
        val boolFlag28 = RemoteSettings(28)
        val boolFlag29 = RemoteSettings(29)


        /**
         * Builds the bytes pairwise: a string of length 4 gives a 2-byte array, and byte k
         * combines characters 2k and 2k+1. The first character's digitValue is shifted left 4 bits
         * and the second's is added. An empty string gives an empty array, and an odd length
         * throws before any character is read.
         */
        fun parseHex(hexString: String): ImmutableBytes {
            if (hexString.length % 2 != 0) {
                throw IllegalArgumentException("Unexpected hex string: ".plus(hexString).toString())
            }
            var i = 0
            // The counter i sits outside the initializer and advances by 2 on each call. This
            // works because ByteArray calls the initializer once per index, in order from 0.
            val byteArray = ByteArray(hexString.length / 2) {
                val upperNibble: Int = HexDigits.digitValue(hexString[i]) shl 4
                val lowerNibble: Int = HexDigits.digitValue(hexString[i + 1])
                i += 2
                (upperNibble + lowerNibble).toByte()
            }
            return ImmutableBytes(byteArray)
        }


        fun fromUtf8(text: String): ImmutableBytes {
            val bytes = text.toByteArray(Charsets.UTF_8)
            val byteString = ImmutableBytes(bytes)
            // The source text is stored on the result, so it can be read back later without
            // decoding the bytes.
            byteString.utf8 = text
            return byteString
        }


    }


}
