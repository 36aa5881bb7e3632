@file:JvmName("UnitConverter")

package app.units

public fun convertDouble(value: Double, sourceUnit: TimeUnit2, targetUnit: TimeUnit2): Double {
    // This truncates to 0 when the source is finer, e.g. 1500 ms to seconds gives 1500 / 1000 =
    // 1.5.
    val factor = targetUnit.timeUnit.convert(1, sourceUnit.timeUnit)
    return if (factor > 0) {
        value * factor
    } else {
        // The source unit is finer than the target, so one target unit spans many source units.
        value / sourceUnit.timeUnit.convert(1, targetUnit.timeUnit)
    }
}

/**
 * The result truncates toward zero, so 1500 ms gives 1 s.
 */
public fun convertLong(value: Long, sourceUnit: TimeUnit2, targetUnit: TimeUnit2): Long {
    return targetUnit.timeUnit.convert(value, sourceUnit.timeUnit)
}
