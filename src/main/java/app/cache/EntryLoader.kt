package app.cache

import app.crash.HttpHelper
import cachecore.MemoryCache
import com.google.android.gms.internal.measurement.D_2
import common.Checks
import hashmaps.EntryMap
import storage.SizeInfo

/**
 * Cache of configs keyed by app id.
 *
 * Holds:
 * - [cache]: The [RemoteConfigRegistry] to load from.
 */
class EntryLoader(val cache: RemoteConfigRegistry) :
    MemoryCache(20) {

    /** Loads the config for an app id from the database on a cache miss. */
    override fun load(app: Any?): Any? {
        // The key must be a String app id; any other type fails this cast.
        val logScope: String = app as String
        Checks.validate(logScope)
        cache.ensureReady()
        Checks.validate(logScope)
        val logLevel: AnalyticsService = cache.services.database
        StateChecks.checkInitialized(logLevel)
        val logEvent: SizeInfo =
            logLevel.loadConfig(logScope) ?: return null
        val tag: AppMeasurementContext = cache.owner as AppMeasurementContext
        val logMessage: AppLogger = tag.logger
        AppMeasurementContext.checkInitialized(logMessage)
        logMessage.logChannel.log(logScope, "Populate EES config from database on cache miss. appId")
        val serialized: ByteArray = logEvent.data as ByteArray
        val config = cache.parseConfig(logScope, serialized)
        // The value returned is read back from configCache below, not taken from parseConfig
        // directly.
        cache.storeConfig(logScope, config)
        val configCache: MemoryCache = cache.configCache
        // copy the entries under the cache's lock, then look the app id up in the copy
        val snapshot = LinkedHashMap<Any?, Any?>()
        // The copy is made under configCache's own lock so concurrent writers cannot change the
        // map while it is iterated.
        synchronized(configCache.lock as HttpHelper) {
            for (entry in (configCache.entryMap as EntryMap).map.entries) {
                snapshot[entry.key] = entry.value
            }
        }
        val key: D_2? = snapshot[logScope] as D_2?
        return key

    }
}
