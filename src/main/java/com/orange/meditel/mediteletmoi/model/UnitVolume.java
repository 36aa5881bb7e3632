/*
 * Holds a volume as display text, as a byte count and with its unit, all three set together by the
 * constructor. multiplyFactor is left out of the constructor, so it stays 0 until
 * setMultiplyFactor is called.
 */
package com.orange.meditel.mediteletmoi.model;

public class UnitVolume {
    private String volume;
    private long volume_byte;
    private String unit;
    /**
     * Package-private, so classes in this package can also set it directly without the setter.
     */
    int  multiplyFactor;


    public UnitVolume(String volume, long volume_byte, String unit) {
        this.volume = volume;
        this.volume_byte = volume_byte;
        this.unit = unit;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public long getVolume_byte() {
        return volume_byte;
    }

    public void setVolume_byte(long volume_byte) {
        this.volume_byte = volume_byte;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getMultiplyFactor() {
        return multiplyFactor;
    }

    public void setMultiplyFactor(int multiplyFactor) {
        this.multiplyFactor = multiplyFactor;
    }
}
