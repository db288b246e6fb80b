package com.samsung.android.watch.watchface.data;

/** The kinds of source FaceDataManager holds, one source each. */
public enum DataType {
    TIME,
    PREVIEW_TIME,
    WEATHER,
    PREVIEW_WEATHER,
    SENSOR,
    PREVIEW_SENSOR,
    BATTERY,
    MOONPHASE,
    PREVIEW_MOONPHASE
}
