/*
 * Keeps time-bounded samples in a list sorted by start time and answers queries over it: the value
 * that applies at a time, the next and previous boundary around a time, and trimming of samples
 * that have passed. add keeps the order, and indexAfter's linear scan relies on that order for
 * sampleAt and discardBefore. Only the latest-started sample at a time counts; an earlier sample
 * whose end is still open is hidden by it. releaseAll treats the same list as holding
 * Continuations instead.
 */
package app.window.touch

import D1.Log2
import C2.Sample
import U8.CollectionSettings
import U8.ContourMode
import U8.CollectionUtils
import Z1.TimelineSource
import af.Continuation
import com.google.android.gms.internal.mlkit_vision_face_bundled.i5_2
import app.message.IconItem
import app.message.IconParser
import td.JsonObject
import td.JsonException

// A time of -9223372036854775807L marks an unset start or end.
class SampleTimeline : TimelineSource {
    @JvmField
    val entries: ArrayList<Any?>?

    constructor(i: Int) {
        // Every branch creates an empty list, so the argument does not affect the result.
        when (i) {
            2 -> entries = ArrayList()
            4 -> entries = ArrayList()
            else -> entries = ArrayList()
        }
    }

    constructor(entries: ArrayList<Any?>?) {
        this.entries = entries
    }

    @Throws(JsonException::class)
    constructor(json: JsonObject) {
        val icon_end = i5_2.c("icon_end", json)
        // Entries come from the icon_end array as IconItem objects; when that lookup yields null,
        // entries stays null.
        entries = if (icon_end != null) {
            ArrayList<Any?>().also { out ->
                icon_end.list.forEach {
                    out.add(IconItem(it, IconParser))
                }
            }
        } else {
            null
        }
    }

    override fun add(
        sample: Sample,
        time: Long
    ): Boolean {
        Log2.checkArgument(sample.startTime != -9223372036854775807L)
        // Starts from whether the new sample covers time, then clears that flag if a
        // later-starting entry has already begun by time, since that entry supersedes it; e.g.
        // starts [0, 10], adding start 5 at time 12 inserts at index 1 and returns false.
        var isActive = sample.startTime <= time && (sample.endTime == -9223372036854775807L || time < sample.endTime)
        val list = entries!!
        for (b in list.indices.reversed()) {
            // Equal start times insert after the existing entry, keeping insertion order among
            // ties.
            if ((sample.startTime >= (list[b] as Sample).startTime)) {
                list.add(b + 1, sample)
                return isActive
            }
            if (((list[b] as Sample).startTime <= time)) {
                isActive = false
            }
        }
        list.add(0, sample)
        return isActive
    }

    override fun sampleAt(time: Long): CollectionSettings = indexAfter(time).let { after ->
        if ((after == 0)) {
            ContourMode.EMPTY
        } else {
            val timelineEntry = entries!![after - 1] as Sample
            if ((timelineEntry.endTime != -9223372036854775807L && time >= timelineEntry.endTime)) {
                ContourMode.EMPTY
            } else {
                timelineEntry.value
            }
        }
    }

    override fun nextTimeAfter(time: Long): Long {
        val list = entries!!
        return if (list.isEmpty()) {
            // Long.MIN_VALUE means no later boundary exists, distinct from the unset marker.
            Long.MIN_VALUE
        } else {
            val count = list.size
            if ((time < (list[0] as Sample).startTime)) {
                (list[0] as Sample).startTime
            } else {
                for (i in 1 until count) {
                    val lastLine = list[i] as Sample
                    if ((time < lastLine.startTime)) {
                        val lastEnd = (list[i - 1] as Sample).endTime
                        // Between two starts, the earlier sample's end counts only if it falls
                        // strictly inside the gap; e.g. [0–5, 10] at time 3 gives 5, at time 7
                        // gives 10.
                        return lastEnd.takeIf
                        { without: Long ->
                            without != -9223372036854775807L && (without > time) && (without < lastLine.startTime)
                        } ?: lastLine.startTime
                    }
                }
                (CollectionUtils.last(list) as Sample).endTime
                    .takeIf {
                        it != -9223372036854775807L && (time < it)
                    } ?: Long.MIN_VALUE
            }
        }
    }

    override fun clear() { entries!!.clear() }

    override fun previousTime(time: Long): Long {
        val list = entries!!
        // Returns the unset marker when nothing has started by time.
        return if (list.isEmpty() || (time < (list[0] as Sample).startTime)) {
            -9223372036854775807L
        } else {
            val count = list.size
            for (i in 1 until count) {
                val lastLine = list[i] as Sample
                if ((time == lastLine.startTime)) {
                    return lastLine.startTime
                }
                if ((time < lastLine.startTime)) {
                    val previous = list[i - 1] as Sample
                    // Picks the previous sample's end if it has already passed, else its start;
                    // e.g. [0–5, 10] at time 7 gives 5, at time 3 gives 0.
                    return previous.endTime.takeIf
                    { without: Long ->
                        (without != -9223372036854775807L) && (without <= time)
                    } ?: previous.startTime
                }
            }
            val last = CollectionUtils.last(list) as Sample
            last.endTime.takeIf
            { without -> (without != -9223372036854775807L) && time >= without }
                ?: last.startTime
        }
    }

    override fun discardBefore(time: Long) {
        indexAfter(time).let { after ->
            if (after != 0) {
                val list = entries!!
                val timelineEntry = list[after - 1] as Sample
                // Keeps the latest-started entry while it is unended or ends at or after time;
                // e.g. [0–5, 10–20, 30] at time 15 drops only the first entry, at time 25 drops
                // the first two.
                val idx = if (timelineEntry.endTime == -9223372036854775807L || timelineEntry.endTime >= time) {
                    after - 1
                } else {
                    after
                }
                list.subList(0, idx).clear()
            }
        }
    }

    /**
     * Returns the index of the first entry starting after time, which equals the number of entries
     * already started, or size when all have started.
     */
    fun indexAfter(time: Long): Int {
        var index = 0
        while (index < entries!!.size) {
            if (time < (entries[index] as Sample).startTime) {
                return index
            }
            index++
        }
        return entries.size
    }

    fun releaseAll() {
        val list = entries!!
        // Holding the list's monitor, resumes every entry with Unit and then empties the list;
        // every entry must be a Continuation or the cast throws.
        synchronized(list) {
            for (entry in list) {
                (entry as Continuation).resume(Unit)
            }
            list.clear()
        }
    }
}
