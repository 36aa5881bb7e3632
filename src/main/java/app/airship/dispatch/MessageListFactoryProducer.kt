/*
 * Invoking the object gives a factory that ignores the requested class and always builds a
 * MessageListViewModel over Inbox.shared with an unchecked cast, so it may only be asked for that
 * view model.
 */
package app.airship.dispatch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.urbanairship.messagecenter.Inbox
import viewmodel.MessageListViewModel

/** Makes the message list's view model over the app's inbox. */
internal object MessageListFactoryProducer : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = MessageListViewModel(Inbox.shared) as T
    }
}
