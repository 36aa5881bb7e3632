/*
 * Builds two lookup arrays at class initialization that turn DynamicRangeEncoding and
 * DynamicRangeBitDepth ordinals into small case numbers. Each array has one slot per enum
 * constant. Listed constants get numbers from 1 upward in the order written here, and unlisted
 * ones keep 0. Both fields are final, but the array contents can still be written and are shared
 * by every reader.
 */
package camera.enums;

import options.DynamicRangeBitDepth;
import options.DynamicRangeEncoding;

/** Ordinal lookup tables for switching over dynamic range encodings and bit depths. */
public abstract class DynamicRangeMap {
    public static final int[] $SwitchMap$options$DynamicRangeEncoding;
    public static final int[] $SwitchMap$options$DynamicRangeBitDepth;

    static {
        // Seven encodings are listed, from UNSPECIFIED 1 through DOLBY_VISION 7; for example, a
        // lookup at HLG's ordinal yields 4.
        int[] ordinals = new int[DynamicRangeEncoding.values().length];
        try {
            ordinals[DynamicRangeEncoding.UNSPECIFIED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DynamicRangeEncoding.SDR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DynamicRangeEncoding.HDR_UNSPECIFIED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DynamicRangeEncoding.HLG.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DynamicRangeEncoding.HDR10.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DynamicRangeEncoding.HDR10PLUS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DynamicRangeEncoding.DOLBY_VISION.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$options$DynamicRangeEncoding = ordinals;
        // Bit depths use their own array and restart at 1: BIT_DEPTH_UNSPECIFIED 1, BIT_DEPTH8BIT
        // 2, BIT_DEPTH10BIT 3.
        int[] bitDepthOrdinals = new int[DynamicRangeBitDepth.values().length];
        try {
            bitDepthOrdinals[DynamicRangeBitDepth.BIT_DEPTH_UNSPECIFIED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            bitDepthOrdinals[DynamicRangeBitDepth.BIT_DEPTH8BIT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            bitDepthOrdinals[DynamicRangeBitDepth.BIT_DEPTH10BIT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$options$DynamicRangeBitDepth = bitDepthOrdinals;
    }
}
