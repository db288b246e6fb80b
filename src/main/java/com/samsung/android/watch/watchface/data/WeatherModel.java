package com.samsung.android.watch.watchface.data;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.Objects;
import java.util.TimeZone;

/**
 * The weather place's sun data, read from the weather app's content provider and watched while
 * started. The provider's row holds the place's time zone id, city, and today's sunrise and sunset
 * as epoch milliseconds; they are kept as seconds of the day in the weather place.
 */
public class WeatherModel extends DataSource {
    /** No data: sun times and status while the weather app gives none. */
    public static final long NO_INFORMATION = -1L;
    /** getSunDataStatus while the time zone, sunrise and sunset are all known. */
    public static final long SUN_DATA_AVAILABLE = 0L;

    public static final Uri WEATHER_URI = Uri.parse("content://com.samsung.android.watch.weather.provider/sun");
    public static final String COLUMN_TIMEZONE_ID = "timezone_id";
    public static final String COLUMN_CITY = "city";
    public static final String COLUMN_SUNRISE = "sunrise";
    public static final String COLUMN_SUNSET = "sunset";

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    private String timezoneId;
    private String city;
    private long sunrise = NO_INFORMATION;
    private long sunset = NO_INFORMATION;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable firstRead = () -> reload();
    private final ContentObserver observer = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            reload();
        }
    };

    WeatherModel(Context context) {
        super(context);
    }

    @Override
    protected void onStart() {
        context.getContentResolver().registerContentObserver(WEATHER_URI, true, observer);
        // Read once the caller that started this has added its listeners.
        handler.post(firstRead);
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(firstRead);
        context.getContentResolver().unregisterContentObserver(observer);
    }

    @Override
    protected void onLocaleChanged() {
        // The weather app names the city in the current locale.
        if (isStarted()) {
            reload();
        }
    }

    /** Reads the provider's row; no provider or no row means no information. */
    void reload() {
        String newTimezoneId = null;
        String newCity = null;
        long newSunrise = NO_INFORMATION;
        long newSunset = NO_INFORMATION;
        try (Cursor cursor = context.getContentResolver().query(WEATHER_URI, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                newTimezoneId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TIMEZONE_ID));
                newCity = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CITY));
                if (newTimezoneId != null) {
                    TimeZone zone = TimeZone.getTimeZone(newTimezoneId);
                    newSunrise = secondsOfDay(cursor, cursor.getColumnIndexOrThrow(COLUMN_SUNRISE), zone);
                    newSunset = secondsOfDay(cursor, cursor.getColumnIndexOrThrow(COLUMN_SUNSET), zone);
                }
            }
        }
        city = newCity;
        final boolean zoneChanged = !Objects.equals(timezoneId, newTimezoneId);
        final boolean sunriseChanged = sunrise != newSunrise;
        final boolean sunsetChanged = sunset != newSunset;
        timezoneId = newTimezoneId;
        sunrise = newSunrise;
        sunset = newSunset;
        if (zoneChanged) {
            // The value is the place's current offset from UTC in hours.
            float offsetHours = timezoneId == null ? 0f
                    : TimeZone.getTimeZone(timezoneId).getOffset(System.currentTimeMillis()) / 3600000f;
            notifyChange(DataKey.WEATHER_TIMEZONE, offsetHours);
        }
        if (sunriseChanged) notifyChange(DataKey.WEATHER_SUNRISE_TIMESTAMP, sunrise);
        if (sunsetChanged) notifyChange(DataKey.WEATHER_SUNSET_TIMESTAMP, sunset);
    }

    /** An epoch time as seconds since midnight in zone, e.g. 06:30:15 gives 23415. */
    private static long secondsOfDay(Cursor cursor, int column, TimeZone zone) {
        if (cursor.isNull(column)) {
            return NO_INFORMATION;
        }
        final long millis = cursor.getLong(column);
        return Math.floorMod(millis + zone.getOffset(millis), DAY_MILLIS) / 1000;
    }

    /** Seconds of the day in the weather place, or NO_INFORMATION. */
    public long getSunriseTimestamp() {
        return sunrise;
    }

    public long getSunsetTimestamp() {
        return sunset;
    }

    /** SUN_DATA_AVAILABLE, or NO_INFORMATION while the time zone, sunrise or sunset is missing. */
    public long getSunDataStatus() {
        return timezoneId == null || sunrise == NO_INFORMATION || sunset == NO_INFORMATION
                ? NO_INFORMATION : SUN_DATA_AVAILABLE;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public String getWeatherCity() {
        return city;
    }

    @Override
    protected String describe() {
        return "zone=" + timezoneId + " city=" + city + " sunrise=" + sunrise + " sunset=" + sunset;
    }
}
