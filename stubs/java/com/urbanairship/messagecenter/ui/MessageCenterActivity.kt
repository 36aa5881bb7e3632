// Stand-in for urbanairship-message-center's MessageCenterActivity (not served): hosts the message list.
package com.urbanairship.messagecenter.ui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.airship.dispatch.ListController
import app.airship.dispatch.MessageListFragment
import com.orange.meditel.mediteletmoi.R
import com.urbanairship.messagecenter.Inbox
import com.urbanairship.messagecenter.Message

/** Shows the message list; a tapped message is marked read and its body shown in place of the list. */
public class MessageCenterActivity : FragmentActivity(), ListController {
    private lateinit var listContainer: View
    private lateinit var messageView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listContainer = LinearLayout(this).apply { id = R.id.message_list_container }
        messageView = TextView(this).apply { visibility = View.GONE }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(listContainer)
            addView(messageView)
        })
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.message_list_container, MessageListFragment())
                .commitNow()
        }
    }

    override fun onAttachFragment(fragment: Fragment) {
        (fragment as? MessageListFragment)?.controller = this
    }

    /**
     * The body is shown as plain text in a TextView in place of the list, while Airship's message
     * center shows a message's page in a web view.
     */
    override fun showMessage(message: Message) {
        Inbox.shared.markMessagesRead(setOf(message.id))
        title = message.title
        messageView.text = message.body
        messageView.visibility = View.VISIBLE
        listContainer.visibility = View.GONE
    }
}
