/*
 * Returns the id found under "next_job_scheduler_id" (0 when absent) and passes on the one after
 * it, restarting at 0 when the found id lies outside 0..maxId.
 */
package app.work

import app.core.data.PrefEntry
import common.ClassicCallback

class JobIdAllocator(
    @JvmField val owner: ClassicCallback,
    @JvmField val maxId: Int,
) : java.util.concurrent.Callable<Int> {

    override fun call(): Int {
        val workDb = owner.target as androidx.work.impl.WorkDatabase
        val persisted = workDb.s().t("next_job_scheduler_id")
        val allocatedId = persisted?.toInt() ?: 0
        // Int.MAX_VALUE wraps to 0 instead of overflowing to a negative id.
        val nextId = if (allocatedId == Int.MAX_VALUE) 0 else allocatedId + 1
        workDb.s().v(PrefEntry("next_job_scheduler_id", nextId.toLong()))
        // With maxId 100, a found 100 is returned and 101 passed on; the next call finds 101,
        // passes 1 and returns 0. Negative ids also take the restart path.
        if (allocatedId in 0..maxId) {
            return allocatedId
        }
        // Out of range: restart the sequence and hand out 0
        val workDb2 = owner.target as androidx.work.impl.WorkDatabase
        val prefDao = workDb2.s()
        prefDao.v(PrefEntry("next_job_scheduler_id", 1L))
        return 0
    }
}
