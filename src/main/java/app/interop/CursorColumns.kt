/*
 * Reads contact_id or a named column from the cursor's current row. Gives null when the cursor
 * lacks that column instead of failing.
 */
package app.interop

import android.database.Cursor

/*
================================================================================================
A few Cursor convenience extension functions
================================================================================================
 */

internal fun Cursor.getContactId(): Long? {
  val col = getColumnIndex("contact_id")
  // An unknown column gives an index of -1.
  if (col < 0) return null
  return getLong(col)
}

internal fun Cursor.getStringColumn(col: String): String? {
  val index = getColumnIndex(col)
  if (index < 0) return null
  return getString(index)
}
