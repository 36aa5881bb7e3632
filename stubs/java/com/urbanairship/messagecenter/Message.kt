// Stand-in for urbanairship-message-center's Message (not served): called members only.
package com.urbanairship.messagecenter

/** A message of the inbox: its id, title, body text and whether it was read. */
public data class Message(val id: String, val title: String, val body: String, val isRead: Boolean)
