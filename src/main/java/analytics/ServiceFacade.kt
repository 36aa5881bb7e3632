/*
 * Implements several single-method platform interfaces by delegating straight to Android and Java
 * APIs, and its companion object holds load-error policies and a business-event sender. Most
 * instance methods keep no state, and the companion's shared `instance` is created once when the
 * companion initializes. sendBizEvent runs in a fixed order. It gates the event on collection
 * level, initialization and type, then builds a sorted set of enrichment attributes. It filters
 * reserved keys out of the caller's JSON and merges in the attributes under each attribute's
 * override policy. It drops events whose serialized form is too long, and finally hands a BizEvent
 * record to Reporter.
 */
package analytics

import adapters.MessageDigestWrapper
import android.content.Context
import android.media.CamcorderProfile
import android.os.SystemClock
import app.camera.CamcorderProfileProvider
import app.channel.AgentCore
import app.channel.DebugFlags
import app.channel.EventMessage
import app.channel.ReportEvent
import app.channel.ReportScheduler
import app.channel.Reporter
import app.channel.SdkInitializer
import app.chat2.CounterPair
import app.codec.VisitGuard
import app.common.ParserException
import app.components.ComponentContainer
import app.components.ComponentFactory
import app.core.CleartextNotPermittedException
import app.core.DataSourceException
import app.core.HttpException
import app.crypto.EngineWrapper
import app.device.DeviceInfo
import app.dynamite.ModuleVersions
import app.dynamite.VersionPolicy
import app.enrichment.BizEvent
import app.enrichment.EnrichmentAttribute
import app.enrichment.PayloadEnricher
import app.enrichment.PayloadKeys
import app.fallback.FallbackSelection
import app.hashing.HasherSupplier
import app.loader.UnexpectedLoaderException
import app.logging.DtxLog
import app.media.PositionListener
import app.playback.FallbackOptions
import app.plugin.DispatchHolder
import app.selection.SelectionResult
import app.tasks.Task
import app.tasks.TaskHandler
import app.upstream.EventRecordBuilder
import app.upstream.LoadErrorInfo
import com.google.crypto.tink.shaded.protobuf.B_2
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar
import java.io.FileNotFoundException
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.TreeSet
import java.util.regex.Pattern
import javax.crypto.KeyAgreement
import org.json.JSONException
import org.json.JSONObject

class ServiceFacade : PositionListener, EngineWrapper, TaskHandler, B_2, HasherSupplier, ComponentFactory, CamcorderProfileProvider, VersionPolicy {

    /**
     * Position updates are accepted and ignored.
     */
    override fun onPositionChanged(t: Int, start: Int, end: Int, audioTimestamp: Boolean) {
    }

    /**
     * Runs the task synchronously on the calling thread, so any exception thrown by run() reaches
     * the caller.
     */
    override fun handle(audioTimestamp: Task) {
        audioTimestamp.run()
    }

    /**
     * Remote wins: a non-zero remote version gives selection 1 and the local version is never
     * queried. Otherwise a non-zero local version gives -1, and if both are 0 the selection keeps
     * SelectionResult's default. For example, remote 0 and local 5 give -1.
     */
    override fun selectModule(context: Context, moduleId: String, versions: ModuleVersions): SelectionResult {
        val result = SelectionResult()
        result.remoteVersion = versions.getRemoteVersion(context, moduleId, true)

        if(result.remoteVersion != 0) {
            result.selection = 1
            return result
        }

        result.localVersion = versions.getLocalVersion(context, moduleId)
        if(result.localVersion != 0) {
            result.selection = -1
        }

        return result
    }

    /**
     * Both ints go unchanged to CamcorderProfile.get, whose parameters are the camera id and then
     * the quality level.
     */
    override fun getFactory(println: Int, streamId: Int): CamcorderProfile =
        CamcorderProfile.get(println, streamId)

    @Throws(NoSuchAlgorithmException::class)
    override fun getInstance(name: String, cer: Provider?): Any = when (cer) {
        null -> KeyAgreement.getInstance(name)
        else -> KeyAgreement.getInstance(name, cer)
    }

    /**
     * Each call wraps a new SHA-256 digest, so hashers share no state. If SHA-256 is unavailable,
     * the error surfaces unchecked as a RuntimeException wrapping the original.
     */
    override fun newHasher(): Any =
        MessageDigestWrapper(try {
            MessageDigest.getInstance("SHA-256")
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        })

    /**
     * Same argument order as getFactory, forwarded to CamcorderProfile.hasProfile.
     */
    override fun hasProfile(println: Int, streamId: Int): Boolean =
        CamcorderProfile.hasProfile(println, streamId)

    /**
     * Range updates are accepted and ignored.
     */
    override fun onRangeChanged(property: Int, mapping: Int, aDebugLevel: Int, context: Int) {
    }

    /**
     * The container goes to the registrar unchanged, and its result is returned as is.
     */
    override fun jsonModified(recompute: ComponentContainer): Any =
        AnalyticsConnectorRegistrar.zza(recompute)

    /**
     * dataType 7 allows 6 retries, and every other value allows 3.
     */
    fun getMinimumLoadableRetryCount(dataType: Int): Int =
        if (dataType == 7) 6 else 3

    companion object {
        @JvmField
        var current: ServiceFacade? = null

        /**
         * Eagerly created shared object; safe to reuse across callers because ServiceFacade has no
         * fields.
         */
        @JvmField
        val instance: ServiceFacade = ServiceFacade()

        @JvmStatic
        fun getFallbackSelectionFor(fallbackOptions: FallbackOptions, loadErrorInfo: LoadErrorInfo): FallbackSelection? {
            val exception = loadErrorInfo.exception
            if (exception is HttpException) {
                val responseCode = exception.responseCode
                if (responseCode == 403 || responseCode == 404 || responseCode == 410 || responseCode == 416
                    || responseCode == 500 || responseCode == 503) {
                    if (fallbackOptions.isFallbackAvailable(1)) {
                        return FallbackSelection(1, 300000L)
                    }
                    if (fallbackOptions.isFallbackAvailable(2)) {
                        return FallbackSelection(2, 60000L)
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun getRetryDelayMsFor(loadErrorInfo: LoadErrorInfo): Long {
            var cause: Throwable? = loadErrorInfo.exception
            if (cause !is ParserException && cause !is FileNotFoundException
                && cause !is CleartextNotPermittedException && cause !is UnexpectedLoaderException) {
                while (cause != null) {
                    if (cause is DataSourceException && cause.reason == 2008) {
                        // Unset time: the load is not retried.
                        return -9223372036854775807L
                    }
                    cause = cause.cause
                }
                return Math.min((loadErrorInfo.errorCount - 1) * 1000, 5000).toLong()
            }
            return -9223372036854775807L
        }

        @JvmStatic
        fun sendBizEvent(event: EventMessage) {
            // The payload is parsed before the initialization check, so a string that is not a
            // JSON object throws JSONException even when the event would be dropped.
            if (!VisitGuard.isAllowed(event.collectionLevel)) {
                return
            }
            val type = event.type
            val payload = JSONObject(event.payload)
            if (!SdkInitializer.isInitialized()) {
                return
            }
            // Adds the scheduler clock's offset so the timestamp lies on that clock's time base
            // rather than raw boot time.
            val offset = ReportScheduler.instance.clock.offsetNanos
            val timestamp = SystemClock.elapsedRealtimeNanos() + offset
            if (type == null || type.isEmpty()) {
                if (DebugFlags.enabled) {
                    DtxLog.warn(Reporter.TAG, "Cannot send biz event whose type is 'null' or empty")
                }
                return
            }

            val session = CounterPair.current
            val configuration = AgentCore.instance.configuration
            val deviceInfo = DeviceInfo.getInstance()
            val osVersion = deviceInfo.osVersion
            val manufacturer = deviceInfo.manufacturer
            val modelId = deviceInfo.modelId
            val rooted = deviceInfo.rooted
            val applicationPackage = AgentCore.applicationPackage
            if (deviceInfo.level >= 0) {
            }
            // Visitor 42 in session 7 gives "42_7-0".
            val sessionId = "${session.visitorId}_${session.sessionId}-0"
            val instanceId = session.visitorId.toString()
            val applicationId = configuration.applicationId
            configuration.instrumentationFlavor.ordinal
            val appVersion = deviceInfo.appVersion
            // Without app version info both stay null, and the merge loop below removes
            // null-valued attributes from the payload.
            val versionCode: String?
            val versionName: String?
            if (appVersion != null) {
                versionCode = appVersion.versionCode.toString()
                versionName = appVersion.versionName
            } else {
                versionName = null
                versionCode = null
            }

            // TreeSet orders and de-duplicates by EnrichmentAttribute's ordering, so the merge
            // below follows that order, not insertion order.
            val attributes = TreeSet<EnrichmentAttribute>()
            attributes.add(EnrichmentAttribute.optional(timestamp, "timestamp"))
            attributes.add(EnrichmentAttribute.optional(applicationPackage, "event.provider"))
            attributes.add(EnrichmentAttribute.required(type, "event.type"))
            attributes.add(EnrichmentAttribute.required("BIZ_EVENT", "event.kind"))

            // Size of the custom attributes, counting the event type as if it were part of the payload.
            var length = payload.length()
            // reservedSize counts the bytes the payload's own "event.type" entry takes in its
            // serialization. That is 13 for the quoted key plus colon, 1 for a comma if other keys
            // exist, and the value, quoted if it is a string. For {"event.type":"x","a":1}, 24
            // bytes minus 17 leaves the 7 bytes of {"a":1}. With type "buy" the attribute becomes
            // 18 + 1 + 7 = 26, the size of {"event.type":"buy","a":1}.
            val hasType = payload.has("event.type")
            var reservedSize = 0L
            if (hasType) {
                if (length > 1) {
                    reservedSize = 1L
                }
                reservedSize += 13L
                length--
                try {
                    reservedSize += ("\"" + payload.getString("event.type") + "\"")
                        .toByteArray(StandardCharsets.UTF_8).size
                } catch (e: JSONException) {
                    try {
                        // Fallback when the value cannot be read as a string: counts its unquoted
                        // text instead, and counts nothing if that also fails.
                        reservedSize += payload.get("event.type").toString()
                            .toByteArray(StandardCharsets.UTF_8).size
                    } catch (e2: JSONException) {
                    }
                }
            }
            val payloadSize = payload.toString().toByteArray(StandardCharsets.UTF_8).size - reservedSize
            val separator = if (length > 0) 1 else 0
            attributes.add(EnrichmentAttribute.required(
                ("\"event.type\":\"" + type + "\"").toByteArray(StandardCharsets.UTF_8).size.toLong() + separator + payloadSize,
                "dt.rum.custom_attributes_size"))
            attributes.add(EnrichmentAttribute.required(applicationId, "dt.rum.application.id"))
            attributes.add(EnrichmentAttribute.required(instanceId, "dt.rum.instance.id"))
            attributes.add(EnrichmentAttribute.required(sessionId, "dt.rum.sid"))
            attributes.add(EnrichmentAttribute.required("1.3", "dt.rum.schema_version"))
            attributes.add(EnrichmentAttribute.optional(manufacturer, "device.manufacturer"))
            attributes.add(EnrichmentAttribute.optional(modelId, "device.model.identifier"))
            attributes.add(EnrichmentAttribute.optional(rooted, "device.is_rooted"))
            attributes.add(EnrichmentAttribute.optional("Android", "os.name"))
            attributes.add(EnrichmentAttribute.optional(osVersion, "os.version"))
            attributes.add(EnrichmentAttribute.optional(versionCode, "app.version"))
            attributes.add(EnrichmentAttribute.optional(versionName, "app.short_version"))
            attributes.add(EnrichmentAttribute.optional(applicationPackage, "app.bundle"))

            val enricher = PayloadEnricher(DispatchHolder(10))
            val filtered = JSONObject()
            val keys = payload.keys()
            val enricherTag = PayloadEnricher.TAG
            while (keys.hasNext()) {
                val key = keys.next()
                // A JSON error while copying a key is logged and that key is left out of the
                // result.
                try {
                    val rules = enricher.rules
                    // Keys beginning "dt." survive only if they match the enricher's rule pattern,
                    // and any other key survives unless it is exactly "dt". Rejected keys are
                    // dropped with a warning.
                    if (if (key.startsWith("dt.")) (rules.value as Pattern).matcher(key).matches() else key != "dt") {
                        filtered.put(key, payload.get(key))
                        continue
                    }
                    if (DebugFlags.enabled) {
                        DtxLog.warn(enricherTag,
                            "Found reserved attribute \"" + key
                                + "\" in the JSON payload. This attribute is removed from the JSON payload.")
                    }
                } catch (e: JSONException) {
                    if (DebugFlags.enabled) {
                        DtxLog.error(enricherTag, "Unexpected JSON error", e)
                    }
                }
            }

            val retained = ArrayList<String>()
            // If the caller's payload already holds an attribute's key, the caller's value is kept
            // only when the override policy allows it. Otherwise the attribute's value overwrites
            // it, and a null value deletes the key.
            for (attribute in attributes) {
                val hasKey = filtered.has(attribute.key)
                val key = attribute.key
                if (hasKey) {
                    try {
                        filtered.get(key)
                    } catch (e: JSONException) {
                    }
                    if (attribute.overridePolicy.allowsOverride()) {
                        retained.add(key)
                        continue
                    }
                    if (DebugFlags.enabled) {
                        DtxLog.warn(enricherTag,
                            "Event payload already contains a reserved or invalid value for key \"" + key
                                + "\". This value will be overwritten.")
                    }
                }
                try {
                    val value = attribute.value
                    if (value != null) {
                        filtered.put(key, value)
                        continue
                    }
                    filtered.remove(key)
                    if (DebugFlags.enabled) {
                        DtxLog.warn(enricherTag,
                            "Value for attribute \"" + key + "\" is invalid. Therefore this attribute is omitted.")
                    }
                } catch (e: JSONException) {
                    if (DebugFlags.enabled) {
                        DtxLog.error(enricherTag, "Unsupported value type for enrichment attribute \"" + key + "\"", e)
                    }
                }
            }
            retained.size

            // The 16384 limit is compared with the string's char count. A longer payload discards
            // the whole event instead of truncating it.
            var serialized: String? = filtered.toString()
            if (serialized == null) {
                if (DebugFlags.enabled) {
                    DtxLog.warn(enricherTag, "JSON serialization failed.")
                }
                serialized = null
            } else if (serialized.length > 16384) {
                if (DebugFlags.enabled) {
                    DtxLog.warn(enricherTag,
                        "Event payload size (" + serialized.length + " bytes) exceeds the size limit of 16384 bytes")
                }
                serialized = null
            }
            if (serialized == null) {
                if (DebugFlags.enabled) {
                    DtxLog.warn(Reporter.TAG, "Event \"" + type + "\" has been discarded")
                }
                return
            }

            val sanitized = DtxLog.sanitize(serialized)
            val prefix = PayloadKeys.SEND_TIME_PREFIX
            // The prefix is used as a regular expression, and only its first occurrence followed
            // by that literal value is replaced by the "%%SEND_NOW%%" marker.
            val finalPayload = sanitized.replaceFirst(Regex(prefix + "1000000000000000000"), prefix + "%%SEND_NOW%%")
            // Marked immediate, stamped with the current session and server id. Session activity
            // is recorded before the event is dispatched at its own priority.
            val builder = EventRecordBuilder()
            builder.session = session
            builder.serverId = Reporter.serverSettings.serverId
            builder.name = type
            builder.payload = finalPayload
            builder.immediate = true
            val bizEvent: ReportEvent = BizEvent(builder)
            Reporter.sessionMonitor.onActivity()
            Reporter.dispatch(bizEvent, bizEvent.priority)
        }
    }
}
