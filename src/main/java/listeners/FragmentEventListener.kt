/*
 * On a tap, target is cast to MessageListFragment, so it must be one; with no controller the tap
 * is ignored.
 */
package listeners

import app.airship.dispatch.MessageListFragment
import com.urbanairship.messagecenter.Message
import com.urbanairship.messagecenter.ui.view.MessageListView

/** Hands a tapped message of the list fragment [target] on to the fragment's controller. */
public class FragmentEventListener(private val target: Any, private val kind: Int) : MessageListView.Listener {
    override fun onShowMessage(message: Message) {
        (target as MessageListFragment).controller?.showMessage(message)
    }
}
