/*
 * Holds a typed pair of start and end times, and forwards app-start timing keys from a JSON string
 * to a reporter. The type decides how a record is built and whether toString prints its times.
 */
package metrics

import android.util.Log
import app.carousel.CarouselViewHolder
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

class TimeRecord {
    @JvmField
    val type: Int
        @JvmField
        var startTime: Long = 0L
        @JvmField
        var endTime: Long = 0L
    /**
     * Only type 0 prints as start/end; every other type uses the default object string.
     */
    open override fun toString(): String {
        return when (type) {
            0 -> "$startTime/$endTime"
            else -> super.toString()
        }
    }

    constructor(type: Int, startTime: Long, endTime: Long) {
        this.type = type
        this.startTime = startTime
        this.endTime = endTime
    }

    constructor(type: Int) {
        this.type = type
        // Types other than 3 keep both times at their zero initial values.
        when (type) {
            // Both times start out as "unset"
            3 -> {
                startTime = -9223372036854775807L
                endTime = -9223372036854775807L
            }
            else -> {
            }
        }
    }

    /**
     * The units are mixed: startTime stays in milliseconds while endTime is in nanoseconds. For
     * example, uptimeEnd 5000, delta 200 and nanoDelta 1000 give startTime 4800 and endTime
     * 4999999000.
     */
    constructor(uptimeEnd: Long, delta: Long, nanoDelta: Long) {
        this.type = 2
        startTime = uptimeEnd - delta
        endTime = TimeUnit.MILLISECONDS.toNanos(uptimeEnd) - nanoDelta
    }

    companion object {
        @JvmStatic
        fun reportAppStartTimes(json: String) {
            try {
                val jsonObject = JSONObject(json)
                val elements = arrayOf(
                    "app_start.flutter.application.pre_plugin_init_start_time",
                    "app_start.flutter.application.pre_plugin_init_end_time",
                    "app_start.flutter.application.main_init_start_time",
                    "app_start.flutter.application.main_init_end_time"
                )
                CarouselViewHolder.reportValues(
                    kotlin.collections.s_2.g(
                        *elements
                    ), jsonObject
                )
            } catch (e: JSONException) {
                // Parse failures are logged and swallowed, so the caller sees no exception and
                // nothing is reported.
                Log.e("Dynatrace android:", "Json is not valid - $e")
            }
        }
    }
}
