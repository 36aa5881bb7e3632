/*
 * Successful sync outcome carrying the non-null server data update received.
 */
package app.sync

import serverdata.ServerDataUpdate

data class Success(
    val serverDataUpdate: ServerDataUpdate
) : SyncResult()
