/*
 * Text span that switches underlining off on the paint for its characters.
 */
package app.ui2

import android.text.TextPaint
import android.text.style.CharacterStyle

internal class NoUnderlineStyle : CharacterStyle() {
    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.isUnderlineText = false
    }
}
