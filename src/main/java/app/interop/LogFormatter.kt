package app.interop

import app.tasks.Entry
import app.tasks.Logs
import app.tasks.Tag

fun log(entry: Entry, tag: Tag, label: String) {
    // The label is left-aligned in 22 characters so entry names line up across lines.
    Logs.logger.fine("${tag.name} ${"%-22s".format(label)}: ${entry.name}")
}

// Rounds a nanosecond duration to the nearest s, ms or µs and right-aligns it to six characters.
fun Long.formatDuration() = "%6s".format(when {
    // Negative values subtract half a unit, so truncating division rounds away from zero. The "s "
    // trailing space keeps the unit two characters wide.
    this <= -999_500_000 -> "${(this - 500_000_000) / 1_000_000_000} s "
    this <= -999_500 -> "${(this - 500_000) / 1_000_000} ms"
    this <= 0 -> "${(this - 500) / 1_000} \u00b5s"
    // The 999_500 cutoff switches units where rounding would reach 1000. For example, 999_499
    // gives 999 µs, while 999_500 gives 1 ms.
    this < 999_500 -> "${(this + 500) / 1_000} \u00b5s"
    this < 999_500_000 -> "${(this + 500_000) / 1_000_000} ms"
    else -> "${(this + 500_000_000) / 1_000_000_000} s "
})
