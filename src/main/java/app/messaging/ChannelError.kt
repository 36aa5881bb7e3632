package app.messaging

/** An error the other side receives with its own code, message and details. */
class ChannelError(val code: String, val detailMessage: String?, val details: Any?) : Throwable(detailMessage)
