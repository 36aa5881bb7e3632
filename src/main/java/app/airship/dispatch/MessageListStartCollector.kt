/*
 * Runs a MessageListCollector each time the fragment's view lifecycle reaches STARTED, cancels it
 * when the lifecycle falls below STARTED, and restarts it on return.
 */
package app.airship.dispatch

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.urbanairship.messagecenter.ui.view.MessageListView

internal class MessageListStartCollector(
  private val fragment: MessageListFragment,
  private val listView: MessageListView,
) {

  suspend fun run() {
    fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
      MessageListCollector(fragment, listView).run()
    }
  }

}
