/*
 * Orders candidate sizes by kind. Kind 0 moves a preferred size to the front of the given list in
 * place and returns that same list, while other kinds block on a SupportedSizesTask to compute the
 * result.
 */
package app.messaging

import android.util.Size
import app.camera.SupportedSizesTask
import app.concurrent.blockOn
import app.resolution.SizeSelector
import kotlin.coroutines.EmptyCoroutineContext

public class SizeSorter(public val value: Any?, public val kind: Int) : SizeSelector {

   public override fun sortSizes(rotation: Int, sizes: ArrayList<Any?>): List<Any?> {
      if (kind != 0) {
         return blockOn(EmptyCoroutineContext, SupportedSizesTask(this, sizes, rotation, null)) as List<Any?>
      } else {
         // Moves the preferred size to the front when it is supported
         val preferred = value as Size?
         val index = sizes.indexOf(preferred)
         if (index > -1) {
            sizes.removeAt(index)
            sizes.add(0, preferred)
         }

         return sizes
      }
   }
}
