/*
 * Turns a JSON value into EventSettings, which has an optional queue section and an optional
 * additional audience-check section. Typed field reads go through the reified readOptional and
 * readRequired extensions, which branch on the requested type to pick a JsonValue accessor.
 * getEventLogger hands out loggers from a shared ObjectCache that is created lazily on the first
 * call and kept in loggerCache, with access serialized by locks.
 */
package app.interop

import Pd.AudienceCheck
import Pd.EventSettings
import Pd.QueueSettings
import app.lifecycle.ObjectCache
import td.JsonArray
import td.JsonException
import td.JsonObject
import td.JsonValue

object EventSettingsParser {
    /** Logger instances created on demand, keyed by their options. */
    @JvmField
    var loggerCache: ObjectCache? = null

    @Throws(JsonException::class)
    fun parse(value: JsonValue): EventSettings {
        val payload = value.requireMap()

        val queueJson = payload["queue"]
        // If the "queue" key is absent, queue is null. If the section is present, each missing
        // subfield becomes a null property.
        val queue = queueJson?.requireMap()?.let {
            QueueSettings(
                maxConcurrentOperations = it.readOptional<Int>("max_concurrent_operations"),
                maxPendingResults = it.readOptional<Int>("max_pending_results"),
                initialBackOffSeconds = it.readOptional<Long>("initial_back_off_seconds"),
                maxBackOffSeconds = it.readOptional<Long>("max_back_off_seconds"),
            )
        }

        val audienceJson = payload["additional_audience_check"]
        // Within this section, "enabled" is required, so a present section without it throws
        // JsonException "Missing required field: 'enabled'". "context" is kept as the raw
        // JsonValue.
        val additionalAudienceCheck = audienceJson?.requireMap()?.let {
            AudienceCheck(
                enabled = it.readRequired<Boolean>("enabled"),
                context = it["context"],
                url = it.readOptional<String>("url"),
            )
        }

        return EventSettings(
            queue = queue,
            additionalAudienceCheck = additionalAudienceCheck,
        )
    }

    /** Returns the shared logger for [name], creating it on first use. */
    @JvmStatic
    @Synchronized
    fun getEventLogger(name: String): EventLogger {
        // Bit 0 marks enableFirelog as set, bit 1 marks firelogEventType as set.
        val setFlags = ((0 or 1).toByte().toInt() or 2).toByte()
        // (0 or 1) or 2 gives 3, meaning both bits are set, so the cached logger path runs.
        if (setFlags.toInt() == 3) {
            val options = LoggingOptions(name, 1)
            // The cache is created with argument 1 on first use, and later calls reuse it. The
            // result is cast to EventLogger, so the cache must return that type for these options.
            val logger = synchronized(EventSettingsParser::class.java) {
                if (loggerCache == null) {
                    loggerCache = ObjectCache(1)
                }
                loggerCache!!.get(options) as EventLogger
            }
            return logger
        }
        val builder = StringBuilder()
        // Each clear bit adds its property name to the message. For example, setFlags 1 yields
        // "Missing required properties: firelogEventType".
        if ((setFlags.toInt() and 1) == 0) {
            builder.append(" enableFirelog")
        }
        if ((setFlags.toInt() and 2) == 0) {
            builder.append(" firelogEventType")
        }
        throw IllegalStateException("Missing required properties:" + builder.toString())
    }

    /** Reads an optional field of type [T]; returns null when the key is absent. */
    private inline fun <reified T> JsonObject.readOptional(key: String): T? {
        // An absent key yields null before any type check. A present key with an unlisted type T
        // throws JsonException.
        val field = this[key] ?: return null
        return when (T::class) {
            String::class -> field.s() as T?
            CharSequence::class -> field.s() as T?
            Boolean::class -> field.f(false) as T?
            Long::class -> field.m(0L) as T?
            ULong::class -> field.m(0L).toULong() as T?
            Double::class -> field.g(0.0) as T?
            Float::class -> field.h(0.0f) as T?
            Integer::class -> field.j(0) as T?
            Int::class -> field.j(0) as T?
            UInt::class -> field.j(0).toUInt() as T?
            JsonArray::class -> field.q() as T?
            JsonObject::class -> field.r() as T?
            JsonValue::class -> field as T?
            else -> throw JsonException("Invalid type '${T::class.java.simpleName}' for field '$key'", 0)
        }
    }

    /** Reads a field of type [T] that must be present. */
    private inline fun <reified T> JsonObject.readRequired(key: String): T {
        // Unlike readOptional, an absent key throws here instead of returning null.
        val field = this[key] ?: throw JsonException("Missing required field: '$key'", 0)
        return when (T::class) {
            String::class -> field.s() as T
            CharSequence::class -> field.s() as T
            Boolean::class -> field.f(false) as T
            Long::class -> field.m(0L) as T
            ULong::class -> field.m(0L).toULong() as T
            Double::class -> field.g(0.0) as T
            Float::class -> field.h(0.0f) as T
            Integer::class -> field.j(0) as T
            UInt::class -> field.j(0).toUInt() as T
            JsonArray::class -> field.q() as T
            JsonObject::class -> field.r() as T
            JsonValue::class -> field as T
            else -> throw JsonException("Invalid type '${T::class.java.simpleName}' for field '$key'", 0)
        }
    }
}
