/*
 * Sets the text and hides the view when the text is blank.
 */
package app.interop

import android.view.View
import android.widget.TextView

fun TextView.setTextOrHide(text: String?) {
        setText(text)
        visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
}
