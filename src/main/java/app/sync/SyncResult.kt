package app.sync

/**
 * Outcome of one sync attempt with the monitoring server: Success, Retry or RetryNoConnectivity.
 */
sealed class SyncResult
