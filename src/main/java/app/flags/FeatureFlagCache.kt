package app.flags

import app.core2.CacheStorage
import dc.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/** Cache of feature flag details. */
public class FeatureFlagCache(@JvmField public val cache: CacheStorage) {
  init {
    CoroutineScope(DispatcherProvider.default + SupervisorJob())
  }

  public companion object {
    /**
     * @param id key
     * @return the cache key for the given flag id, or `null` if the id is empty.
     */
    @JvmStatic
    public fun cacheKey(id: String): String? {
      if (id.isEmpty()) return null
      return "FeatureFlagResultCache:".plus(id)
    }
  }
}
