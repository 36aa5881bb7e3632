/*
 * Collects the fragment's view model state flow into the list view through a ListStateCollector;
 * the call suspends while collection runs.
 */
package app.airship.dispatch

import com.urbanairship.messagecenter.ui.view.MessageListView

internal class MessageListCollector(
  private val viewModel: MessageListFragment,
  private val listView: MessageListView,
) {

  suspend fun run() {
    viewModel.viewModel.state.collect(ListStateCollector(listView, 0))
  }
}
