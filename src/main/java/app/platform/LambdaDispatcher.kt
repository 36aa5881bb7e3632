/*
 * Packs many small one-argument callbacks into one function type. The kind fixed at construction
 * picks the branch of invoke that runs, and each branch casts its argument to the type it expects.
 * The branches format panel counters, report failed results under a fixed site name, turn values
 * into text, log, or resolve a value from a Context or Resources. An argument of the wrong type
 * fails its cast with a ClassCastException rather than being skipped.
 */
package app.platform

import android.content.Context
import android.content.res.Resources
import android.util.Log
import app.messaging.CompletionCallback
import app.messaging.Result
import app.runnable.RunnableHolder
import com.google.android.gms.internal.measurement.k2_2
import contexts.ContextHelper
import kotlin.text.MatchResult
import logging.Logger
import requests.Request
import schema.EntryType
import schema.RecordType
import schema.ValueType
import scope.BuilderScope
import unnamed.FailureCause

class LambdaDispatcher : (Any?) -> Any? {
    /**
     * Selects the branch in invoke; any value outside 0 to 21 falls through to the last branch.
     */
    @JvmField val kind: Int

    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * Only kind is kept; the callback argument is not stored.
     */
    constructor(callback: CompletionCallback, kind: Int) {
        this.kind = kind
    }

    override fun invoke(value: Any?): Any? {
        when (this.kind) {
            0 -> {
                val holder = value as PanelHolder
                // Produces "key:count", so key "a" with primaryCount 3 gives "a:3"; kind 1 does
                // the same with secondaryCount.
                return "${holder.key}:${holder.primaryCount}"
            }
            1 -> {
                val holder = value as PanelHolder
                return "${holder.key}:${holder.secondaryCount}"
            }
            2 -> {
                val result = value as Result<*>
                // Kinds 2 to 6 differ only in the site name passed to report; a successful result
                // is ignored and null is returned either way.
                if (result.failed) {
                    val throwable = result.error!!
                    CompletionCallback.report("Analyzer.analyze", throwable)
                }
                return null
            }
            3 -> {
                val result = value as Result<*>
                if (result.failed) {
                    val throwable = result.error!!
                    CompletionCallback.report("DeviceOrientationManager.onDeviceOrientationChanged", throwable)
                }
                return null
            }
            4 -> {
                val result = value as Result<*>
                if (result.failed) {
                    val throwable = result.error!!
                    CompletionCallback.report("Observer.onChanged", throwable)
                }
                return null
            }
            5 -> {
                val result = value as Result<*>
                if (result.failed) {
                    val throwable = result.error!!
                    CompletionCallback.report("SystemServicesManager.onCameraError", throwable)
                }
                return null
            }
            6 -> {
                val result = value as Result<*>
                if (result.failed) {
                    val throwable = result.error!!
                    CompletionCallback.report("VideoRecordEventListener.onEvent", throwable)
                }
                return null
            }
            7 -> {
                val clazz = value?.javaClass
                // A null input gives a null class name, and toString on that null yields the text
                // "null".
                return clazz?.name.toString()
            }
            8 -> {
                val matchResult = value as MatchResult
                return matchResult.value
            }
            9 -> {
                val cause = value as FailureCause
                return cause.reason
            }
            10 -> {
                val context = value as Context
                return ContextHelper.resolve(context)
            }
            11 -> {
                // The argument is only type-checked; the returned value does not depend on it.
                value as Request
                return k2_2.a()
            }
            12 -> {
                // Only null passes this cast; a debug message is logged and Unit returned.
                value as Void?
                Log.d("OtpPinFieldPlugin", "SmsRetriever démarré avec succès")
                return Unit
            }
            13 -> {
                // Kinds 13 to 16 only check that the argument is a BuilderScope and return null.
                value as BuilderScope
                return null
            }
            14 -> {
                value as BuilderScope
                val recordTypeId = RecordType.id
                return null
            }
            15 -> {
                value as BuilderScope
                val entryTypeId = EntryType.id
                return null
            }
            16 -> {
                value as BuilderScope
                val valueTypeId = ValueType.id
                return null
            }
            17 -> {
                // Passes a String or null straight through; any other type throws.
                return value as String?
            }
            18 -> {
                value as Byte
                // Negative bytes print in unsigned two-digit form: -1 becomes "ff" and 10 becomes
                // "0a".
                return String.format("%02x", value)
            }
            19 -> {
                value as String?
                Logger.log("EventThrottling", value)
                return Unit
            }
            20 -> {
                val resources = value as Resources
                // 0x30 masks the night-mode bits of uiMode, and only 32 (night mode on) returns
                // true: uiMode 0x21 gives true, 0x11 gives 16 and so false.
                val mode = resources.configuration.uiMode and 0x30
                return mode == 32
            }
            21 -> {
                value as Void?
                return RunnableHolder.DEFAULT
            }
            else -> {
                // Every kind not matched above ends here, and its argument must be a BuilderScope.
                value as BuilderScope
                return Unit
            }
        }
    }

}
