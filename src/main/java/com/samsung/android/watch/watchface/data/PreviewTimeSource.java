package com.samsung.android.watch.watchface.data;

import android.content.Context;

/** The fixed time a preview shows: 10:08:32 on the 15th. */
public class PreviewTimeSource extends DataSource {
    public static final int HOUR = 10;
    public static final int MINUTE = 8;
    public static final int SECOND = 32;
    public static final int DAY = 14;

    PreviewTimeSource(Context context) {
        super(context);
    }

    public float getHour() {
        return HOUR + MINUTE / 60f;
    }

    public float getMinute() {
        return MINUTE + SECOND / 60f;
    }

    public float getSecond() {
        return SECOND;
    }

    /** The day of month counted from 0, as TimeSource.getDay. */
    public int getPreviewDay() {
        return DAY;
    }
}
