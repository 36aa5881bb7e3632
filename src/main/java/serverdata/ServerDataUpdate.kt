package serverdata

/**
 * The server data a sync attempt brought back; a sync result carries it.
 */
class ServerDataUpdate
