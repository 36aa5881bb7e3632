/*
 * Reports whether an EditText has any input type set, meaning getInputType is nonzero.
 */
package app.interop;

import android.widget.EditText;

public abstract class EditTextUtils {
   public static boolean hasInputType(EditText editText) {
      boolean result;
      if (editText.getInputType() != 0) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }
}
