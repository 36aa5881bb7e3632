/*
 * Retry outcome of a sync, holding a reason and optional update.
 */
package app.sync

import serverdata.ServerDataUpdate

data class Retry(val retryReason: String, val serverDataUpdate: ServerDataUpdate?) :
    SyncResult()
