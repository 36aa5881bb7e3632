package app.flags

/** How long a flag's evaluated result may be kept, and whether a stale one may be used. */
data class CacheControl(val disallowStaleValue: Boolean?, val ttl: ULong?)
