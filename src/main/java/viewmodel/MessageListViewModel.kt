/*
 * state is the inbox's own messages flow, not a copy, so collectors see exactly what the inbox
 * emits.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import com.urbanairship.messagecenter.Inbox
import com.urbanairship.messagecenter.Message
import kotlinx.coroutines.flow.StateFlow

/** The message list's state: the messages its inbox holds. */
public class MessageListViewModel(inbox: Inbox) : ViewModel() {
    public val state: StateFlow<List<Message>> = inbox.messages
}
