package com.samsung.android.watch.watchface.data;

/**
 * The value that came with a change, e.g. 3.5 for HOUR_0_11_MINUTE at 3:30, 87 for BATTERY_PERCENT,
 * 1 for BATTERY_CHARGING_STATUS while charging.
 */
public class DataValue {
    public final float value;

    public DataValue(float value) {
        this.value = value;
    }

    public float getFloat() {
        return value;
    }

    /** The value rounded to a whole number: a percent, a status, whole degrees. */
    public int getValue() {
        return Math.round(value);
    }
}
