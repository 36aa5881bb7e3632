/*
 * Returns an Activity's identity hash, unaffected by any overridden hashCode.
 */
package app.interop

import android.app.Activity

object ActivityIds {
    fun identityHash(app: Activity): Int = System.identityHashCode(app)
}
