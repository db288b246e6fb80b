/*
 * Turns weather and time model data into three numbers for a single SunDataListener: seconds since
 * local midnight in the weather location's time zone, plus sunrise and sunset trimmed to whole
 * minutes. The constructor fetches four sources from FaceDataManager. create() subscribes to the
 * weather time zone, sunrise and sunset keys and to the hour-minute key of the time model, and
 * every change pushes fresh values. setAmbientMode stops or restarts the sources and pushes once.
 * destroy() unsubscribes and drops the models, after which pushSunTimes returns early and
 * registerListeners must not be called.
 */
package com.samsung.android.watch.watchface.astro;

import android.icu.util.Calendar;
import android.icu.util.TimeZone;

import com.samsung.android.watch.watchface.data.DataChange;
import com.samsung.android.watch.watchface.data.DataKey;
import com.samsung.android.watch.watchface.data.DataListener;
import com.samsung.android.watch.watchface.data.DataType;
import com.samsung.android.watch.watchface.data.DataValue;
import com.samsung.android.watch.watchface.data.FaceDataManager;
import com.samsung.android.watch.watchface.data.PreviewTimeSource;
import com.samsung.android.watch.watchface.data.PreviewWeatherModel;
import com.samsung.android.watch.watchface.data.TimeSource;
import com.samsung.android.watch.watchface.data.WeatherModel;

import log.DebugLog;

public class AstroSunriseSunsetDataProvider implements DataListener {

    private static final String TAG = "AstroSunriseSunsetDataProvider";

    public final SunDataListener     listener;
    // Models
    public WeatherModel weatherModel;
    /**
     * The preview sources are only started and stopped here; their values are never read.
     */
    public PreviewWeatherModel previewWeather;
    public TimeSource timeModel;
    public PreviewTimeSource previewTime;

    //--------------------------------------------------------------------------------
    public interface SunDataListener {
        /**
         * All three arguments are NO_INFORMATION when no sun data is available.
         */
        void onSunTimesChanged(long currentTimeOfDay, long sunriseTimestamp, long sunsetTimestamp);
    }

    //===========================================================================================
    // AstroSunriseSunsetDataProvider Implementation
    //===========================================================================================

    //--------------------------------------------------------------------------------
    public AstroSunriseSunsetDataProvider(final SunDataListener listener) {
        DebugLog.debug(TAG, "Init()");
        this.listener = listener;
        // Each model must be registered under its DataType with the matching class, or these
        // casts throw.
        weatherModel = (WeatherModel) FaceDataManager.getInstance().getSource(DataType.WEATHER);
        previewWeather = (PreviewWeatherModel) FaceDataManager.getInstance().getSource(DataType.PREVIEW_WEATHER);
        timeModel = (TimeSource) FaceDataManager.getInstance().getSource(DataType.TIME);
        previewTime = (PreviewTimeSource) FaceDataManager.getInstance().getSource(DataType.PREVIEW_TIME);
    }

    //--------------------------------------------------------------------------------
    public void create() {
        DebugLog.debug(TAG, "create()");
        // Subscribes without pushing, so the listener receives its first values on the next model
        // change or setAmbientMode call.
        registerListeners();
    }

    //--------------------------------------------------------------------------------
    public void destroy() {
        DebugLog.debug(TAG, "destroy()");
        // Runs before the fields are nulled, because unsubscribing needs the model references.
        deRegisterListeners();

        // Clear references
        weatherModel = null;
        previewWeather = null;
        timeModel = null;
        previewTime = null;
    }

    //===========================================================================================
    // DataListener Implementation
    //===========================================================================================

    //--------------------------------------------------------------------------------
    @Override
    public void onDataChanged(final DataChange changes, final DataValue info) {

        // The check only controls logging; pushSunTimes runs for every change, including each
        // minute tick from the time model.
        if (hasSunTimeUpdate(changes)) {
            final long sunrise = weatherModel.getSunriseTimestamp();
            final long sunset = weatherModel.getSunsetTimestamp();
            DebugLog.debug(TAG, "notify():: " +
                    "sunrise: " + ((sunrise - sunrise % 60)) + ", " +
                    "sunset: " + ((sunset - sunset % 60)) + ", " +
                    "Weather city: " + weatherModel.getWeatherCity() + ", " +
                    "Time city: " + timeModel.getTimeCity());
        }

        pushSunTimes();
    }


    public final boolean hasSunTimeUpdate(final DataChange changes) {
        return changes.contains(DataKey.WEATHER_TIMEZONE) ||
                changes.contains(DataKey.WEATHER_SUNRISE_TIMESTAMP) ||
                changes.contains(DataKey.WEATHER_SUNSET_TIMESTAMP);
    }

    public final void pushSunTimes() {
        // Defaults let the no-data branch send three NO_INFORMATION values.
        long currentTime = WeatherModel.NO_INFORMATION;
        long sunriseSeconds = WeatherModel.NO_INFORMATION;
        long sunsetSeconds = WeatherModel.NO_INFORMATION;

        if (weatherModel == null) {
            DebugLog.warn(TAG, "Model weather is null");
            return;
        }
        if (weatherModel.getSunDataStatus() == WeatherModel.NO_INFORMATION) {
            DebugLog.warn(TAG, "NO_INFORMATION for sunrise-sunset");
            // The listener is still notified, so it can fall back to night or hide the sun instead
            // of keeping stale times.
            listener.onSunTimesChanged(currentTime, sunriseSeconds, sunsetSeconds);
            return;
        }

        final Calendar currentTimeStamp = Calendar.getInstance();
        currentTimeStamp.setTimeInMillis(timeModel.getCurrentTimestamp());
        // The instant is set first and then the zone; the calendar keeps the instant and
        // recomputes its fields in the weather location's time zone.
        currentTimeStamp.setTimeZone(TimeZone.getTimeZone(weatherModel.getTimezoneId()));

        // Milliseconds since local midnight, for example 14:30:15.500 gives 52215500.
        final int currentCalendarTimeInMilliSeconds = currentTimeStamp.get(Calendar.MILLISECONDS_IN_DAY);
        // Converted to whole seconds by truncation: 52215500 / 1000 is 52215.5, which becomes
        // 52215.
        currentTime = (long) ((currentCalendarTimeInMilliSeconds) / 1000f);

        final long sunrise = weatherModel.getSunriseTimestamp();
        final long sunset = weatherModel.getSunsetTimestamp();
        // Rounds each value down to a multiple of 60, for example 1000 becomes 960; the values are
        // otherwise passed on unchanged.
        sunriseSeconds = (sunrise - sunrise % 60);
        sunsetSeconds = (sunset - sunset % 60);

        listener.onSunTimesChanged(currentTime, sunriseSeconds, sunsetSeconds);
    }

    //--------------------------------------------------------------------------------
    public void setAmbientMode(boolean inAmbientMode) {
        DebugLog.debug(TAG, "Listen to sun-data update: " + !inAmbientMode);
        // In ambient mode the sources stop and no updates arrive, but the push below still
        // delivers one current set of values for the new mode.
        if (inAmbientMode) {
            deRegisterListeners();
        } else {
            registerListeners();
        }
        pushSunTimes();

    }

    //--------------------------------------------------------------------------------
    public final void registerListeners() {
        DebugLog.debug(TAG, "registerModelUpdateListener()");

        // Each model is started before listeners are attached; only the weather and time models
        // get listeners.
        weatherModel.start();
        weatherModel.addListener(DataKey.WEATHER_TIMEZONE, this);
        weatherModel.addListener(DataKey.WEATHER_SUNRISE_TIMESTAMP, this);
        weatherModel.addListener(DataKey.WEATHER_SUNSET_TIMESTAMP, this);

        previewWeather.start();

        timeModel.start();
        timeModel.addListener(DataKey.HOUR_0_23_MINUTE, this);

        previewTime.start();
    }

    //--------------------------------------------------------------------------------
    public final void deRegisterListeners() {
        DebugLog.debug(TAG, "deRegisterModelUpdateListener()");

        // The null checks let this run after destroy has cleared the fields, and from destroy
        // itself.
        if (weatherModel != null) {
            weatherModel.stop();
            weatherModel.removeListener(DataKey.WEATHER_TIMEZONE, this);
            weatherModel.removeListener(DataKey.WEATHER_SUNRISE_TIMESTAMP, this);
            weatherModel.removeListener(DataKey.WEATHER_SUNSET_TIMESTAMP, this);
        }

        if (previewWeather != null) {
            previewWeather.stop();
        }

        if (timeModel != null) {
            timeModel.stop();
            timeModel.removeListener(DataKey.HOUR_0_23_MINUTE, this);
        }

        if (previewTime != null) {
            previewTime.stop();
        }
    }

}
