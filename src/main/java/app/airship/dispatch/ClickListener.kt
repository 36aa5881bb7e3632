/*
 * Routes a click from several message center, preference center and in-app message screens and
 * list rows to the action that fits its receiver, chosen by the integer kind fixed at
 * construction. onClick casts target to the type that kind expects, so a kind paired with the
 * wrong receiver throws a ClassCastException on the first click. Every branch except kind 13 runs
 * its work between ClickTracker.enter and ClickTracker.exit. Kinds 0 to 18 have their own
 * branches, and any other value, negative ones included, falls through to the branch that
 * completes a result.
 */
package app.airship.dispatch

import android.text.method.PasswordTransformationMethod
import android.view.View
import app.common.ListenerAdapter
import app.email.SettingsAction
import app.email.SettingsHost
import app.inapp.ModalDismissAction
import app.listeners.ActionHolder
import app.listeners.PasswordFieldHolder
import app.listeners.SearchFieldHolder
import app.messagecenter.ListEvent
import app.messagecenter.ListEventType
import app.messagecenter.MessageItem
import app.preferences.ChoiceItemHolder
import app.preferences.SwitchItemHolder
import app.preferences.SwitchRowHolder
import app.result.ResultHolder
import app.result.ResultSink
import app.tracking.ClickTracker
import app.ui.ListListener
import com.urbanairship.iam.adapter.fullscreen.FullscreenActivity
import com.urbanairship.iam.adapter.html.HtmlActivity
import com.urbanairship.iam.adapter.modal.ModalActivity
import com.urbanairship.messagecenter.ui.MessageCenterListFragment
import com.urbanairship.messagecenter.ui.MessageCenterMessageFragment
import com.urbanairship.messagecenter.ui.view.MessageListView
import com.urbanairship.messagecenter.ui.view.MessageView
import com.urbanairship.preferencecenter.ui.PreferenceCenterActivity

/**
 * Click listener shared by several views. The captured receiver is kept in
 * `target` and `kind` selects which action runs on it. Most actions are
 * wrapped in [ClickTracker] enter/exit calls.
 */
public class ClickListener(
    public val target: Any,
    public val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            // Kinds 0 and 1 pass the click to the host activity's back dispatcher; if the fragment
            // has no activity, the safe calls make the click do nothing beyond the tracker calls.
            0 -> {
                val fragment = target as MessageCenterListFragment
                ClickTracker.enter(v)
                try {
                    fragment.activity?.onBackPressedDispatcher?.onBackPressed()
                } finally {
                    // exit sits in finally so enter and exit stay paired even when the action
                    // throws.
                    ClickTracker.exit()
                }
            }
            1 -> {
                val fragment = target as MessageCenterMessageFragment
                ClickTracker.enter(v)
                try {
                    fragment.activity?.onBackPressedDispatcher?.onBackPressed()
                } finally {
                    ClickTracker.exit()
                }
            }
            2 -> {
                val listView = target as MessageListView
                ClickTracker.enter(v)
                try {
                    // Runs only when b is non-null; that value is cast to ListListener and gets a
                    // new EDIT_CLICKED event on each click.
                    listView.b?.let { (it as ListListener).editRequested(ListEvent(ListEventType.EDIT_CLICKED)) }
                } finally {
                    ClickTracker.exit()
                }
            }
            3 -> {
                val item = target as MessageItem
                ClickTracker.enter(v)
                try {
                    // The item goes to a static call on MessageListView, not to an instance.
                    MessageListView.c(item)
                } finally {
                    ClickTracker.exit()
                }
            }
            4 -> {
                val messageView = target as MessageView
                ClickTracker.enter(v)
                try {
                    // The query is read from the DataSource behind the adapter, and a null query
                    // skips submission entirely.
                    messageView.c?.let {
                        val data = (it as ListenerAdapter).target as DataSource
                        (data.query.value as String?)?.apply { data.search().submit(this) }
                    }
                } finally {
                    ClickTracker.exit()
                }
            }
            5 -> {
                val holder = target as SearchFieldHolder
                ClickTracker.enter(v)
                try {
                    // Clears the text in place and then refreshes the holder; when editText is
                    // null neither step runs.
                    holder.editText?.apply {
                        this.text?.clear()
                        holder.refresh()
                    }
                } finally {
                    ClickTracker.exit()
                }
            }
            6 -> {
                val holder = target as ActionHolder
                ClickTracker.enter(v)
                try {
                    holder.performAction()
                } finally {
                    ClickTracker.exit()
                }
            }
            7 -> {
                val holder = target as PasswordFieldHolder
                ClickTracker.enter(v)
                try {
                    holder.textView?.apply {
                        // The caret offset is saved first because swapping the transformation
                        // method can move it.
                        val selection = selectionEnd

                        // Flips the masking. A PasswordTransformationMethod present becomes null,
                        // so the text shows plainly. Anything else, null included, becomes the
                        // shared masking instance.
                        transformationMethod = if (holder.textView?.transformationMethod is PasswordTransformationMethod)
                            null
                        else
                            PasswordTransformationMethod.getInstance()
                        // selectionEnd is -1 when the text has no selection, so only a real offset
                        // is restored.
                        if (selection >= 0) setSelection(selection)

                        // refresh runs after the caret is restored, so it sees the final state.
                        holder.refresh()
                    }
                } finally {
                    ClickTracker.exit()
                }
            }
            8 -> {
                val activity = target as PreferenceCenterActivity
                ClickTracker.enter(v)
                try {
                    activity.finish()
                } finally {
                    ClickTracker.exit()
                }
            }
            9 -> {
                val host = target as SettingsHost
                ClickTracker.enter(v)
                try {
                    // The close request goes through the host's settings object; nothing is
                    // finished here directly.
                    host.settings().onAction(SettingsAction.CLOSE)
                } finally {
                    ClickTracker.exit()
                }
            }
            10 -> {
                val holder = target as SwitchItemHolder
                ClickTracker.enter(v)
                try {
                    // -1 means the holder has no adapter position
                    if (holder.adapterPosition != -1) {
                        // Setting isChecked on a compound button also notifies its checked-change
                        // listener, so toggling here has the same effect as a direct tap on the
                        // switch.
                        holder.switchView.isChecked = !holder.switchView.isChecked
                    }
                } finally {
                    ClickTracker.exit()
                }
            }
            11 -> {
                val holder = target as ChoiceItemHolder
                ClickTracker.enter(v)
                try {
                    if (holder.adapterPosition != -1) {
                        // Uses the same -1 guard as kind 10 and passes the position read at click
                        // time, not one captured when the row was bound.
                        holder.onSelected(holder.adapterPosition)
                    }
                } finally {
                    ClickTracker.exit()
                }
            }
            12 -> {
                val holder = target as SwitchRowHolder
                ClickTracker.enter(v)
                try {
                    if (holder.adapterPosition != -1) {
                        // Same toggle as kind 10, for a different holder type.
                        holder.switchView.isChecked = !holder.switchView.isChecked
                    }
                } finally {
                    ClickTracker.exit()
                }
            }
            // Unlike the other kinds, kind 13 calls the static helper directly, with no
            // ClickTracker calls around it.
            13 -> com.batch.android.m0.a_2.b(target as com.batch.android.m0.a_2, v)
            14 -> {
                val picker = target as com.google.android.material.datepicker.l
                ClickTracker.enter(v)
                try {
                    picker.B()
                } finally {
                    ClickTracker.exit()
                }
            }
            15 -> {
                val activity = target as FullscreenActivity
                ClickTracker.enter(v)
                try {
                    // Kinds 15 to 17 dispatch a ModalDismissAction built from l with the argument
                    // 2 when l is set. They then finish the activity whether or not l was null.
                    activity.l?.let { it.dispatch(ModalDismissAction(it, 2)) }
                    activity.finish()
                } finally {
                    ClickTracker.exit()
                }
            }
            16 -> {
                val activity = target as HtmlActivity
                ClickTracker.enter(v)
                try {
                    activity.l?.let { it.dispatch(ModalDismissAction(it, 2)) }
                    activity.finish()
                } finally {
                    ClickTracker.exit()
                }
            }
            17 -> {
                val activity = target as ModalActivity
                ClickTracker.enter(v)
                try {
                    activity.l?.let { it.dispatch(ModalDismissAction(it, 2)) }
                    activity.finish()
                } finally {
                    ClickTracker.exit()
                }
            }
            18 -> {
                val activity = target as com.urbanairship.android.layout.ui.ModalActivity
                ClickTracker.enter(v)
                try {
                    // The static l call runs before finishing, so its work happens while the
                    // activity is still open.
                    com.urbanairship.android.layout.ui.ModalActivity.l(activity)
                    // finishAfterTransition lets any exit transition play before the activity
                    // closes.
                    activity.finishAfterTransition()
                } finally {
                    ClickTracker.exit()
                }
            }
            else -> {
                // Reached for every kind outside 0 to 18. The holder is also cast to ResultSink
                // and completed with Unit, so the target must implement both types.
                val holder = target as ResultHolder
                ClickTracker.enter(v)
                try {
                    (holder as ResultSink).complete(Unit)
                } finally {
                    ClickTracker.exit()
                }
            }
        }
    }
}
