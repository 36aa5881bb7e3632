// Stand-in for urbanairship-message-center's Inbox (not served): called members only.
package com.urbanairship.messagecenter

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The messages the message center holds; the SDK's sync hands them in through [setMessages]. */
public class Inbox {
    private val state = MutableStateFlow<List<Message>>(emptyList())

    public val messages: StateFlow<List<Message>> get() = state

    public fun setMessages(messages: List<Message>) {
        state.value = messages
    }

    public fun getMessage(id: String): Message? = state.value.firstOrNull { it.id == id }

    public fun markMessagesRead(ids: Set<String>) {
        state.value = state.value.map { if (it.id in ids) it.copy(isRead = true) else it }
    }

    public companion object {
        /** The app's one inbox. */
        @JvmStatic
        public val shared: Inbox = Inbox()
    }
}
