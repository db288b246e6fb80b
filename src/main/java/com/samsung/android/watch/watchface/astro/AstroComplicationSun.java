/*
 * Shows a sun icon that rises from near the bottom of the face at sunrise, reaches the centre at
 * noon and keeps climbing until sunset, hidden outside daytime and in ambient or preview mode. Sun
 * times come from an AstroSunriseSunsetDataProvider created in onCreate and arrive through
 * onSunTimesChanged, which stores them and calls updateComplication. onCreate must run before
 * onAmbientModeChanged, because the provider is null until then.
 */
package com.samsung.android.watch.watchface.astro;

import android.animation.Animator;

import app.watchface.astro.AstroWatchface;

import util.AssetLoader;

import com.samsung.android.watch.watchface.data.WeatherModel;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import java.util.ArrayList;

import complication.ComplicationBase;

import mode.WatchfaceMode;

import environment.HostEnvironment;

import log.DebugLog;

public class AstroComplicationSun extends ComplicationBase implements AstroSunriseSunsetDataProvider.SunDataListener {
    public static final String TAG = "AstroComplicationSun";

    public static final int HALF_HEIGHT   = AstroWatchface.watchHeight / 2;
    /**
     * The icon is 52 pixels square.
     */
    public static final int ICON_WIDTH     = 26 * 2;
    public static final int ICON_HEIGHT    = ICON_WIDTH;
    public static final int ICON_X         = HALF_HEIGHT - ICON_HEIGHT / 2;
    public static final int ICON_Y_BOTTOM  = AstroWatchface.watchHeight - ICON_HEIGHT / 2;
    /**
     * SUNRISE_Y is watchHeight − 26 and NOON_Y is half the height − 26, so they differ by exactly
     * HALF_HEIGHT, the distance the icon covers in each half of the day.
     */
    public static final int SUNRISE_Y      = ICON_Y_BOTTOM;
    public static final int NOON_Y         = HALF_HEIGHT - ICON_HEIGHT / 2;

    public long currentTime = WeatherModel.NO_INFORMATION;
    public long sunrise = WeatherModel.NO_INFORMATION;
    public long sunset = WeatherModel.NO_INFORMATION;

    public FaceWidget faceWidget;
    public ImageWidget sunWidget;

    public AstroSunriseSunsetDataProvider sunDataProvider;

    public AstroComplicationSun(HostEnvironment host, WatchfaceMode mode) {
        super(host, TAG, mode);
    }

    public final void createWidgets() {
        // Complication widgets
        faceWidget = createFaceWidget();
        faceWidget.setGeometry(ICON_X, ICON_Y_BOTTOM, ICON_WIDTH, ICON_HEIGHT);

        final AssetLoader backgroundLoader = new AssetLoader(host);

        sunWidget = new ImageWidget();
        sunWidget.setGeometry(0, 0, ICON_WIDTH, ICON_HEIGHT);
        sunWidget.setImage(backgroundLoader.loadBitmap("sun/sun.png"));
        sunWidget.setVisible(false);
        faceWidget.add(sunWidget);
    }


    public final void initTimeStamps() {
        DebugLog.debug(TAG, "initTimeStamps()");
        currentTime = WeatherModel.NO_INFORMATION;
        sunrise = WeatherModel.NO_INFORMATION;
        sunset = WeatherModel.NO_INFORMATION;
    }

    /**
     * True from sunrise until 300 seconds after sunset, and only in normal, non-ambient,
     * non-preview mode; while sunrise is NO_INFORMATION it is always false.
     */
    public final boolean isDayTime() {
        return !isAmbient() &&
                watchfaceMode == WatchfaceMode.NORMAL &&
                !isPreviewMode() &&
                sunrise != WeatherModel.NO_INFORMATION &&
                currentTime >= sunrise && currentTime < sunset + 5*60;
    }

    @Override public void onAmbientModeChanged(boolean inAmbientMode, boolean animate, ArrayList<Animator> animatorList) {
        super.onAmbientModeChanged(inAmbientMode, animate, animatorList);
        sunDataProvider.setAmbientMode(inAmbientMode);
    }

    public final void updateComplication() {
        if (isDayTime()) {
            DebugLog.debug(TAG, "updateComplication():: currently day time");
            sunWidget.setVisible(true);
            updateComplicationPosition();
        } else {
            DebugLog.debug(TAG, "updateComplication():: currently night time");
            sunWidget.setVisible(false);
        }
    }

    /**
     * Maps time to height linearly in two halves: sunrise to noon moves from SUNRISE_Y up to
     * NOON_Y, and noon to sunset moves a further HALF_HEIGHT upward. For example, with a height of
     * 360, sunrise at 360 minutes and the current time at 540, the sun has covered 180 of 360
     * minutes at 0.5 pixels per minute, so y = 334 − 90 = 244.
     */
    public final void updateComplicationPosition() {
        final float sunriseTimeInMinutes = sunrise / 60f;
        final float sunsetTimeInMinutes = sunset / 60f;
        final float currentTimeInMinutes = currentTime / 60f;
        final float noonTimeInMinutes = 12*60f;

        final float Duration;
        final float minutesElapsed;
        final int baseHeight;
        if (currentTimeInMinutes <= noonTimeInMinutes) {
            // morning time
            minutesElapsed = currentTimeInMinutes - sunriseTimeInMinutes;
            Duration = noonTimeInMinutes - sunriseTimeInMinutes;
            baseHeight = SUNRISE_Y;
        } else {
            // evening time
            minutesElapsed = currentTimeInMinutes - noonTimeInMinutes;
            Duration = sunsetTimeInMinutes - noonTimeInMinutes;
            baseHeight = NOON_Y;
        }
        // The rate is pixels per minute for the current half, so both halves end at their target
        // height even though they have different lengths.
        final float heightPerMinuteElapsed = HALF_HEIGHT / Duration;
        final int updatedPositionY = baseHeight - (int) (heightPerMinuteElapsed * minutesElapsed);

        // The message is built inside a lambda, so the formatting is handed to the logger rather
        // than done on every call.
        DebugLog.debugLazy(TAG, () -> describePosition(sunriseTimeInMinutes, sunsetTimeInMinutes, minutesElapsed, Duration, updatedPositionY));
        faceWidget.setPositionY(updatedPositionY);
    }

    @Override public void onCreate() {
        super.onCreate();
        DebugLog.debug(TAG, "onCreate():: start");
        // Times start as NO_INFORMATION, so the first updateComplication hides the sun until the
        // provider pushes real values.
        initTimeStamps();
        sunDataProvider = new AstroSunriseSunsetDataProvider(this);
        // create() only subscribes and does not push, so the sun stays hidden until a model change
        // or an ambient toggle delivers times.
        sunDataProvider.create();
        createWidgets();
        updateComplication();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        DebugLog.debug(TAG, "onDestroy():: start");
        sunDataProvider.destroy();
    }

    @Override public void onPreviewModeChanged(boolean inPreviewMode) {
        super.onPreviewModeChanged(inPreviewMode);
        updateComplication();
    }

    @Override
    public void onSunTimesChanged(final long currentTimeOfDay, final long sunriseTimestamp, final long sunsetTimestamp) {
        sunrise = sunriseTimestamp;
        sunset = sunsetTimestamp;
        currentTime = currentTimeOfDay;
        // The widget moves straight to its new position with no animation.
        updateComplication();
    }

    /**
     * Builds the debug line for updateComplicationPosition; HALF_HEIGHT is reported under both
     * height labels because each half of the day spans that distance.
     */
    public static String describePosition(float sunriseTimeInMinutes,
                                          float sunsetTimeInMinutes,
                                          float minutesElapsed,
                                          float Duration,
                                          int updatedPositionY) {
        final float noonTimeInMinutes = 12*60f;
        return       "updateComplicationPosition():: In minutes: " +
                "sunrise -> " + sunriseTimeInMinutes + ", " +
                "sunset -> " + sunsetTimeInMinutes + ", " +
                "minutesElapsed -> " + minutesElapsed + ", " +
                "noonTimeInMinutes -> " + noonTimeInMinutes + ", " +
                "Duration -> " + Duration + ", " +
                "heightUptoNoon -> " + HALF_HEIGHT + ", " +
                "heightUptoSunset -> " + HALF_HEIGHT + ", " +
                "updatedPositionY -> " + updatedPositionY;
    }
}
