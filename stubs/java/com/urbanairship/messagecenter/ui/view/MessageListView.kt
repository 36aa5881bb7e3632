// Stand-in for urbanairship-message-center's MessageListView (not served): called members only.
package com.urbanairship.messagecenter.ui.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.urbanairship.messagecenter.Message

/** Lists the messages it is given, unread ones in bold, and tells [listener] which one is tapped. */
public class MessageListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    public fun interface Listener {
        public fun onShowMessage(message: Message)
    }

    public var listener: Listener? = null

    init {
        orientation = VERTICAL
    }

    public fun setMessages(messages: List<Message>) {
        removeAllViews()
        for (message in messages) {
            addView(TextView(context).apply {
                text = message.title
                setTypeface(null, if (message.isRead) Typeface.NORMAL else Typeface.BOLD)
                setOnClickListener { listener?.onShowMessage(message) }
            })
        }
    }
}
