/*
 * dismissDialog is null-safe and drops the reference, so a repeated call does nothing.
 */
package app.core3

import android.app.Dialog

/**
 * Holds the dialog that asks for a Google Play services update; dismissed once the update is
 * installed.
 */
class MultiTypeHolder(@JvmField var dialog: Dialog?) {
    fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }
}
