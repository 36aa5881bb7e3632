@file:JvmName("UnitConverter")

package app.units

import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

public fun convertDouble(value: Double, sourceUnit: DurationUnit, targetUnit: DurationUnit): Double {
    // This truncates to 0 when the source is finer, e.g. 1500 ms to seconds gives 1500 / 1000 =
    // 1.5.
    val factor = targetUnit.toTimeUnit().convert(1, sourceUnit.toTimeUnit())
    return if (factor > 0) {
        value * factor
    } else {
        // The source unit is finer than the target, so one target unit spans many source units.
        value / sourceUnit.toTimeUnit().convert(1, targetUnit.toTimeUnit())
    }
}

/**
 * The result truncates toward zero, so 1500 ms gives 1 s.
 */
public fun convertLong(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
    return targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())
}
