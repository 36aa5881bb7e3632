/*
 * A single-method interface, so a Kotlin lambda can serve as the host that opens a picked message.
 */
package app.airship.dispatch

import com.urbanairship.messagecenter.Message

/** The host of a message list, which opens the message the user picks. */
public fun interface ListController {
    public fun showMessage(message: Message)
}
