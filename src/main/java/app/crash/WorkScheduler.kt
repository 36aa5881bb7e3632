/*
 * Schedules background jobs by turning a job description into a work request and adding it to a
 * named chain in the work runtime under a conflict policy. buildRequest copies the job's fields
 * into the request data, keeps the backoff delay within range, sets a network constraint and an
 * optional initial delay, and checks that delay for overflow. enqueueJob builds that request and
 * wraps any failure in a SchedulingFailure. The remaining methods fill the implemented interfaces:
 * they create pooled lists and signature instances, return shared instances, log conditionally,
 * update a card's shadow padding, or refuse unsupported media calls.
 */
package app.crash

import analytics.EventSink
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import androidx.cardview.widget.CardView
import androidx.fragment.app.N_2
import app.firebase.handlers.ResponseData
import app.support.ProvidedChecks
import browser.DisplayModeSpec
import callbacks.ReleaseCallback
import cardhost.CardHost
import cardshape.RoundedCardDrawable
import cardshape.ShadowPadding
import com.google.firebase.perf.config.RemoteConfigManager
import com.urbanairship.job.AirshipWorker
import components.InstanceContainer
import components.InstanceFactory
import engines.EngineSource
import extraction.ExtractorSink
import extraction.SeekInfo
import extraction.TrackWriter
import failures.FailureHandler
import fragments.FragmentHook
import hooks.LifecycleHook
import images.BitmapConsumer
import inject.InstanceProvider
import jobs.JobSpec
import jobs.SchedulingFailure
import json.JsonNode
import plugins.PluginService
import plugins.PluginSettings
import pool.PoolFactory
import specs.WorkDefinition
import store.CorruptionPolicy
import store.StoreCorruption
import transitions.BitmapTransition
import work.BackoffPolicy
import work.ConflictPolicy
import work.NetworkType
import work.StatusInfo
import work.WorkConstraints
import work.WorkData
import work.WorkLogger
import workruntime.WorkChain
import workruntime.WorkRuntime
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.security.Signature
import java.util.Collections
import java.util.concurrent.TimeUnit

class WorkScheduler : InstanceFactory, InstanceProvider, FailureHandler, FragmentHook, ExtractorSink,
    CorruptionPolicy, LifecycleHook, PoolFactory, EventSink,
    EngineSource, DisplayModeSpec, ReleaseCallback, BitmapConsumer {

    companion object {

        @JvmStatic
        @Throws(SchedulingFailure::class)
        fun enqueueJob(context: Context, jobInfo: JobSpec, delay: Long) {
            try {
                val workInfo = buildRequest(jobInfo, delay)
                // Conflict strategy 0 replaces, 1 appends or replaces, anything else keeps the existing work.
                val policy = when (jobInfo.conflictStrategy) {
                    0 -> ConflictPolicy.REPLACE
                    1 -> ConflictPolicy.APPEND_OR_REPLACE
                    else -> ConflictPolicy.KEEP
                }

                // Jobs that share a component and action share a tag, so the conflict policy
                // decides between a new job and one already queued under that tag.
                val tag = "${jobInfo.component}:${jobInfo.action}"

                WorkChain(WorkRuntime.getInstance(context), tag, policy, Collections.singletonList(workInfo))
                    .enqueue()
            } catch (e: Exception) {
                throw SchedulingFailure("Failed to schedule job", e)
            }
        }

        @JvmStatic
        fun buildRequest(jobInfo: JobSpec, initialDelay: Long): StatusInfo {
            val dataBuilder = HashMap<String, Any?>()

            dataBuilder["action"] = jobInfo.action
            // Extras and rate-limit ids are stored as JSON strings, which keeps the data map free
            // of nested structures.
            dataBuilder["extras"] = jobInfo.extras.toJsonString(false)
            dataBuilder["component"] = jobInfo.component
            dataBuilder["network_required"] = jobInfo.networkRequired
            dataBuilder["min_delay"] = jobInfo.minDelay
            dataBuilder["initial_backoff"] = jobInfo.initialBackoff
            dataBuilder["conflict_strategy"] = jobInfo.conflictStrategy
            dataBuilder["rate_limit_ids"] = JsonNode.of(jobInfo.rateLimitIds).stringify(false)

            val data = WorkData(dataBuilder)
            WorkData.encode(data)

            val builder = ResponseData(AirshipWorker::class.java)
            builder.tags.add("airship")
            // Every request runs the AirshipWorker class, carries the tag airship, and receives
            // the job data as input.
            builder.spec.input = data

            val backOffPolicy = BackoffPolicy.EXPONENTIAL
            val timeUnit = TimeUnit.MILLISECONDS
            builder.backoffCriteriaSet = true
            builder.spec.backoffPolicy = backOffPolicy

            // The backoff delay is kept between 10 seconds and 5 hours.
            val backoffDelay = timeUnit.toMillis(jobInfo.initialBackoff)
            if (backoffDelay > 18000000L) {
                WorkLogger.get()
                    .warning(WorkDefinition.LOG_TAG, "Backoff delay duration exceeds maximum value")
            }

            if (backoffDelay < 10000L) {
                WorkLogger.get()
                    .warning(
                        WorkDefinition.LOG_TAG,
                        "Backoff delay duration less than minimum value"
                    )
            }

            // An initialBackoff of 500 logs the minimum warning and becomes 10000. A value of
            // 20000000 logs the maximum warning and becomes 18000000.
            builder.spec.backoffDelay = backoffDelay.coerceIn(10000L, 18000000L)


            val networkRequest = if (jobInfo.networkRequired) {
                NetworkType.CONNECTED
            } else {
                NetworkType.NOT_REQUIRED
            }
            // Only the network requirement depends on the job; every other constraint argument is
            // fixed.
            builder.spec.constraints = WorkConstraints(
                networkRequest,
                false,
                false,
                false,
                false,
                -1L,
                -1L,
                LinkedHashSet<Nothing>().toSet()
            )


            // Zero or a negative delay leaves the request's initial delay unset.
            if (initialDelay > 0) {
                val delay = timeUnit.toMillis(initialDelay)
                builder.spec.initialDelay = delay

                // Rejects any delay that, added to the current time in milliseconds, would
                // overflow a Long.
                if (Long.MAX_VALUE - System.currentTimeMillis() <= delay) {
                    throw IllegalArgumentException("The given initial delay is too large and will cause an overflow!")
                }
            }

            return builder.build()
        }
    }

    override fun onFragmentManager(manager: N_2) {}

    /**
     * The bundle holds only the display-mode id, 0.
     */
    override fun toBundle(): Bundle {
        val bundle = Bundle()
        bundle.putInt("androidx.browser.trusted.displaymode.KEY_ID", 0)
        return bundle
    }

    override fun onBitmap(bitmap: Bitmap, transition: BitmapTransition?) {}

    @Throws(NoSuchAlgorithmException::class)
    override fun obtain(algorithm: String, provider: Provider?): Any {
        if (provider == null) {
            return Signature.getInstance(algorithm)
        }
        return Signature.getInstance(algorithm, provider)
    }

    override fun newItem(): Any {
        // Creates the mutable list that a pool resetter such as MiscUtils.reset later clears.
        return ArrayList<Any?>()
    }

    /**
     * Unlike MiscUtils, this class supports no track extraction: finishTracks, applySeekInfo and
     * openTrack all throw.
     */
    override fun finishTracks() {
        throw UnsupportedOperationException()
    }

    override fun get(): Any {
        val instance = RemoteConfigManager.getInstance()
        ProvidedChecks.checkProvided(instance)
        return instance
    }

    override fun applySeekInfo(seekInfo: SeekInfo) {
        throw UnsupportedOperationException()
    }

    override fun create(container: InstanceContainer): Any {
        container.resolve(PluginSettings::class.java)
        return PluginService(0)
    }

    override fun handleCorruption(error: StoreCorruption): Any {
        // No recovery is attempted; the corruption is rethrown to the caller.
        throw error
    }

    override fun logEvent(params: Bundle) {
        // Writes a debug line only when the tag is loggable at DEBUG; nothing else happens.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null)
        }
    }

    override fun release() {}

    /**
     * The message lambda runs only when a log call is actually made. Without an error, any
     * priority is logged through println, and ASSERT goes to wtf. With an error, a priority such
     * as 99 is not one of the known levels, so nothing is logged and the lambda never runs.
     */
    fun log(tag: String, priority: Int, error: Throwable?, message: () -> String) {
        if (error == null) {
            if (priority == Log.ASSERT) {
                Log.wtf(tag, message())
                return
            }
            Log.println(priority, tag, message())
            return
        }
        when (priority) {
            Log.VERBOSE -> Log.v(tag, message(), error)
            Log.DEBUG -> Log.d(tag, message(), error)
            Log.INFO -> Log.i(tag, message(), error)
            Log.WARN -> Log.w(tag, message(), error)
            Log.ERROR -> Log.e(tag, message(), error)
            Log.ASSERT -> Log.wtf(tag, message(), error)
            else -> return
        }
    }

    fun setMaxElevation(host: CardHost, elevation: Float) {
        val drawable = host.background as RoundedCardDrawable
        val cardView = host.cardView as CardView
        val useCompatPadding = cardView.useCompatPadding
        val preventCornerOverlap = cardView.preventCornerOverlap
        // The drawable is changed and redrawn only when elevation, compat padding or
        // corner-overlap differs from what it already holds, which avoids needless invalidation.
        if (elevation != drawable.padding ||
            drawable.compatPadding != useCompatPadding ||
            drawable.preventCornerOverlap != preventCornerOverlap
        ) {
            drawable.padding = elevation
            drawable.compatPadding = useCompatPadding
            drawable.preventCornerOverlap = preventCornerOverlap
            drawable.updateBounds(null)
            drawable.invalidateSelf()
        }
        // Without compat padding, the host gets zero shadow padding on every side.
        if (!cardView.useCompatPadding) {
            host.setShadowPadding(0, 0, 0, 0)
            return
        }
        // The background is read again after the update, so padding and radius reflect the values
        // just set.
        val current = host.background as RoundedCardDrawable
        val padding = current.padding
        val radius = current.radius
        // Partial pixels are rounded up. A horizontal value of 3.2 gives 4, which is applied to
        // both left and right, and the vertical value is applied to both top and bottom.
        val horizontal = Math.ceil(
            ShadowPadding.horizontal(padding, radius, cardView.preventCornerOverlap).toDouble()
        ).toInt()
        val vertical = Math.ceil(
            ShadowPadding.vertical(padding, radius, cardView.preventCornerOverlap).toDouble()
        ).toInt()
        host.setShadowPadding(horizontal, vertical, horizontal, vertical)
    }

    override fun onFailure(e: Exception) {
        Log.e("OptionalModuleUtils", "Failed to request modules install request", e)
    }

    override fun openTrack(id: Int, type: Int): TrackWriter {
        throw UnsupportedOperationException()
    }

}
