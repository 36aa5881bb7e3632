/*
 * Builds three independent lookup arrays in one static initializer, for BackpressureStrategy,
 * OutputImageFormat and CoordinateSystemOption. Each array maps a constant's ordinal to a 1-based
 * case number, and an unlisted constant's slot is 0. If one constant fails to resolve, only its
 * own slot stays 0, so the later tables are still built.
 */
package camera.enums;

import options.BackpressureStrategy;
import options.CoordinateSystemOption;
import options.OutputImageFormat;

/** Ordinal lookup tables for switching over backpressure strategies, image formats and coordinate systems. */
public abstract class ImageBackpressureMap {
    public static final int[] $SwitchMap$options$BackpressureStrategy;
    public static final int[] $SwitchMap$options$OutputImageFormat;
    public static final int[] $SwitchMap$options$CoordinateSystemOption;

    static {
        // KEEP_ONLY_LATEST maps to 1 and BLOCK_PRODUCER maps to 2.
        int[] ordinals = new int[BackpressureStrategy.values().length];
        try {
            ordinals[BackpressureStrategy.KEEP_ONLY_LATEST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[BackpressureStrategy.BLOCK_PRODUCER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$options$BackpressureStrategy = ordinals;
        // YUV420_888 maps to 1 and RGBA8888 maps to 2. Numbering restarts for each table, so the
        // same number means different constants in different arrays.
        int[] formatOrdinals = new int[OutputImageFormat.values().length];
        try {
            formatOrdinals[OutputImageFormat.YUV420_888.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            formatOrdinals[OutputImageFormat.RGBA8888.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$options$OutputImageFormat = formatOrdinals;
        // ORIGINAL maps to 1, SENSOR to 2 and VIEW_REFERENCED to 3.
        int[] coordinateOrdinals = new int[CoordinateSystemOption.values().length];
        try {
            coordinateOrdinals[CoordinateSystemOption.ORIGINAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            coordinateOrdinals[CoordinateSystemOption.SENSOR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            coordinateOrdinals[CoordinateSystemOption.VIEW_REFERENCED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$options$CoordinateSystemOption = coordinateOrdinals;
    }
}
