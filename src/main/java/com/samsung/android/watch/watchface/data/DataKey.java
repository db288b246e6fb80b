package com.samsung.android.watch.watchface.data;

/**
 * The fields a listener watches on a source. A name tells the value and its resolution, e.g.
 * HOUR_0_11_MINUTE is the hour 0-11 with the minutes as a fraction, so it changes once a minute.
 */
public enum DataKey {
    HOUR_0_11_MINUTE,
    HOUR_0_23_MINUTE,
    MINUTE_SECOND,
    SECOND_MILLISECOND,
    DAY_0_30,
    WEATHER_TIMEZONE,
    WEATHER_SUNRISE_TIMESTAMP,
    WEATHER_SUNSET_TIMESTAMP,
    SENSOR_VECTOR_AZIMUTH_DEGREE,
    BATTERY_CHARGING_STATUS,
    BATTERY_PERCENT,
    MOONPHASE_POSITION
}
