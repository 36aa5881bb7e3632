package app.flags

/** A time window in epoch milliseconds; a null bound leaves that end open. */
data class TimestampRange(val start: Long?, val end: Long?) {
    /**
     * Both bounds are inclusive: for 1000 to 2000, now 2000 is active and 2001 is not.
     */
    fun isActive(now: Long): Boolean = (start == null || now >= start) && (end == null || now <= end)
}
