package app.flags

import android.net.Uri
import app.support.Payload

/**
 * A payload that will be fetched at a later time.
 *
 * @property url A URL for resolving the payload.
 */
public data class DeferredPayload(public val url: Uri) : Payload()
