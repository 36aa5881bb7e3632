/*
 * Hosts a message list. Once the view exists, it finds the MessageListView and keeps it in
 * messageListView. It then starts collecting the view model's state into that view while the view
 * lifecycle is at least STARTED, and sets the view's listener. The view model is created on the
 * first read of viewModel, through MessageListFactoryProducer. setEditMode does nothing unless a
 * subclass overrides it.
 */
package app.airship.dispatch

import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.urbanairship.messagecenter.ui.view.MessageListView
import kotlinx.coroutines.launch
import listeners.FragmentEventListener
import viewmodel.MessageListViewModel
import workmodel.SpecEntry

public open class MessageListFragment(layoutRes: Int) : Fragment(layoutRes) {
  @JvmField
  public var isEditing: Boolean = false

  @JvmField
  public var controller: ListController? = null

  @JvmField
  public var entry: SpecEntry? = null

  @JvmField
  public var messageListView: MessageListView? = null

  private val viewModelDelegate: Lazy<MessageListViewModel> =
    viewModels(factoryProducer = MessageListFactoryProducer)

  // Uses the default message list layout resource.
  public constructor() : this(2131493065)

  @get:MainThread
  public val viewModel: MessageListViewModel get() = viewModelDelegate.value

  @MainThread
  public open fun setEditMode(edit: Boolean): Unit {
  }

  @CallSuper
  public override fun onViewCreated(view: View, savedInstanceState: Bundle?): Unit {
    super.onViewCreated(view, savedInstanceState)
    // A missing view and a view of another type both land in the catch, so either one becomes a
    // single IllegalStateException that names the required id.
    val listView = try {
      view.findViewById<View>(android.R.id.list)!! as MessageListView
    } catch (e: Exception) {
      throw IllegalStateException(
        "MessageListFragment layout must include a MessageListView with id: android.R.id.list",
        e
      )
    }
    messageListView = listView

    // Launched in the fragment's lifecycleScope; the collector it starts stops and restarts along
    // with the view lifecycle.
    lifecycleScope.launch {
      MessageListStartCollector(this@MessageListFragment, listView).run()
    }
    listView.listener = FragmentEventListener(this, 2)
  }
}
