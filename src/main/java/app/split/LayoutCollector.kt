/*
 * Suspends while collecting an activity's window layout updates from the holder's tracker. The
 * updates are wrapped in a LayoutBlock and delivered to a SwitchingCallback bound to the holder.
 */
package app.split

import android.app.Activity
import app.block.LayoutBlock
import app.airship.dispatch.SwitchingCallback
import xf.r_2

internal object LayoutCollector {
    suspend fun collect(holder: SplitRuntime, activity: Activity) {
        val layouts = holder.windowInfoTracker.windowLayoutInfo(activity)
        r_2.k(LayoutBlock(5, layouts, holder))
            .collect(SwitchingCallback(holder, 13))
    }
}
