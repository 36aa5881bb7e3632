/*
 * Reacts to focus changes on three kinds of target: refreshing a search icon, syncing an action
 * holder's focus flag and icon, or switching a chip's stroke width between two dimension
 * resources.
 */
package app.listeners

import android.view.View
import app.ui.StyledChip

/** Focus listener whose behaviour is selected by [kind]. */
class FocusChangeDispatcher(val target: Any, val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                val search = this.target as SearchFieldHolder
                search.setIconVisible(search.shouldShowIcon())
                return
            }

            1 -> {
                val boundary = this.target as ActionHolder
                boundary.editTextFocused = hasFocus
                boundary.refreshIconState()
                // On focus loss the icon is unchecked and popupDirty is cleared.
                if (!hasFocus) {
                    boundary.setIconChecked(false)
                    boundary.popupDirty = false
                }
                return
            }

            else -> {
                val moreText = this.target as StyledChip
                // Focused chips use the first dimension resource, unfocused ones the second.
                if (hasFocus) {
                    moreText.setChipStrokeWidthResource(2131166148)
                    return
                }

                moreText.setChipStrokeWidthResource(2131166149)
                return
            }
        }
    }
}
