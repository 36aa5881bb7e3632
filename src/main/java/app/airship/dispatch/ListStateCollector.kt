/*
 * Each list the flow emits goes whole to listView.setMessages and replaces what the view showed,
 * so the view follows the latest emission, an empty list included.
 */
package app.airship.dispatch

import com.urbanairship.messagecenter.Message
import com.urbanairship.messagecenter.ui.view.MessageListView
import kotlinx.coroutines.flow.FlowCollector

/** Shows each list state the view model emits in [listView]. */
internal class ListStateCollector(private val listView: MessageListView, private val kind: Int) :
    FlowCollector<List<Message>> {
    override suspend fun emit(value: List<Message>) {
        listView.setMessages(value)
    }
}
