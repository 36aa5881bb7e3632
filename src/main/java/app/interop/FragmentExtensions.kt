/*
 * Makes a fragment's root view important for accessibility, or hides it along with all its
 * descendants; does nothing while the fragment has no view.
 */
package app.interop

import android.view.View
import androidx.fragment.app.Fragment

internal fun Fragment.setAccessibilityImportant(isImportant: Boolean) {
    val fragmentView = view ?: return

    val importance = if (isImportant) {
        View.IMPORTANT_FOR_ACCESSIBILITY_YES
    } else {
        View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
    }
    
    fragmentView.importantForAccessibility = importance
}
