package com.samsung.android.watch.watchface.data;

import android.content.Context;
import android.icu.text.TimeZoneNames;
import android.icu.util.ULocale;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The clock, in the device's time zone. FaceDataManager.updateTime sets it (the renderer each
 * frame, alarms in between); each key is notified when its value changes.
 */
public class TimeSource extends DataSource {
    private final Calendar calendar = Calendar.getInstance();
    private long timestamp;
    private float hour;
    private float hour24;
    private float minute;
    private float second;
    private int day;
    // Year and day of year, so any change of date is seen even when the day of month is the same.
    private int date;

    TimeSource(Context context) {
        super(context);
        set(System.currentTimeMillis());
    }

    /** Sets the time; with force every key is notified, changed or not. */
    void update(long millis, boolean force) {
        final float oldHour = hour;
        final float oldHour24 = hour24;
        final float oldMinute = minute;
        final float oldSecond = second;
        final int oldDate = date;
        set(millis);
        if (force || hour != oldHour) notifyChange(DataKey.HOUR_0_11_MINUTE, hour);
        if (force || hour24 != oldHour24) notifyChange(DataKey.HOUR_0_23_MINUTE, hour24);
        if (force || minute != oldMinute) notifyChange(DataKey.MINUTE_SECOND, minute);
        if (force || second != oldSecond) notifyChange(DataKey.SECOND_MILLISECOND, second);
        if (force || date != oldDate) notifyChange(DataKey.DAY_0_30, day);
    }

    private void set(long millis) {
        timestamp = millis;
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.setTimeInMillis(millis);
        final int h = calendar.get(Calendar.HOUR_OF_DAY);
        final int m = calendar.get(Calendar.MINUTE);
        final int s = calendar.get(Calendar.SECOND);
        hour24 = h + m / 60f;
        hour = h % 12 + m / 60f;
        minute = m + s / 60f;
        second = s + calendar.get(Calendar.MILLISECOND) / 1000f;
        day = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        date = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
    }

    /** 0-11 with the minutes as a fraction, e.g. 15:30 gives 3.5. */
    public float getHour() {
        return hour;
    }

    /** 0-59 with the seconds as a fraction. */
    public float getMinute() {
        return minute;
    }

    /** 0-59 with the milliseconds as a fraction. */
    public float getSecond() {
        return second;
    }

    /** The day of month counted from 0, e.g. the 5th gives 4. */
    public int getDay() {
        return day;
    }

    public long getCurrentTimestamp() {
        return timestamp;
    }

    /** The city the device's time zone is named for, in the current locale, e.g. "New York". */
    public String getTimeCity() {
        return TimeZoneNames.getInstance(ULocale.getDefault()).getExemplarLocationName(TimeZone.getDefault().getID());
    }

    @Override
    protected String describe() {
        return "time=" + timestamp + " zone=" + TimeZone.getDefault().getID();
    }
}
