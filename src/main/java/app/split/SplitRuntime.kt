/*
 * Holds the window info tracker read by LayoutCollector and an executor, with mutable slots for a
 * job and a layout flow.
 */
package app.split

import androidx.window.layout.WindowInfoTracker
import app.chat2.JobServiceContext
import kotlinx.coroutines.Job
import java.util.concurrent.Executor

internal class SplitRuntime(
    val windowInfoTracker: WindowInfoTracker,
    val executor: Executor
) {
    var job: Job? = null
    var layoutFlow: JobServiceContext? = null
}
