/*
 * Tests the face's data sources through the FaceDataManager singleton: clock, moon phase, azimuth
 * smoothing, weather sun times, battery and rotation-vector sensor. setUp pins the default zone to
 * UTC and initializes the manager; tearDown releases the manager and restores the zone. This keeps
 * expected times independent of the machine and gives every test a manager of its own. Changes are
 * observed through one listener that records "key=float" strings into heard, so tests can compare
 * both which keys fired and in what order.
 */
package com.samsung.android.watch.watchface.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;

import com.samsung.android.watch.weather.WeatherProvider;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import mode.WatchfaceMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import util.AzimuthFilter;

@RunWith(RobolectricTestRunner.class)
public class DataSourcesTest {
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    /**
     * Records each notification as the key name and the value's float, so order and values compare
     * as plain strings.
     */
    private final DataListener recorder = (change, value) -> heard.add(change.key + "=" + value.getFloat());
    private TimeZone savedZone;
    private FaceDataManager data;

    @Before
    public void setUp() {
        savedZone = TimeZone.getDefault();
        // The expected hours and days below assume the utc(...) instants read as UTC wall-clock
        // time.
        TimeZone.setDefault(UTC);
        FaceDataManager.init(app);
        data = FaceDataManager.getInstance();
    }

    @After
    public void tearDown() {
        data.release();
        TimeZone.setDefault(savedZone);
    }

    /**
     * Converts a UTC wall-clock time to epoch millis. The millis are added after conversion
     * because the LocalDateTime is built from whole seconds.
     */
    private static long utc(int year, int month, int day, int hour, int minute, int second, int millis) {
        return LocalDateTime.of(year, month, day, hour, minute, second).toInstant(ZoneOffset.UTC).toEpochMilli() + millis;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clockSetsTimeFieldsAndNotifiesTheKeysThatChanged() {
        TimeSource time = (TimeSource) data.getSource(DataType.TIME);
        // At 15:30:12.500 the hour is 3.5 on the 12-hour scale (3 + 30/60), the minute is 30.2 (30
        // + 12/60) and the second is 12.5. The 5th of the month reads as day 4, counted from 0.
        data.updateTime(utc(2024, 3, 5, 15, 30, 12, 500), false);
        assertEquals(3.5f, time.getHour(), 1e-4f);
        assertEquals(30.2f, time.getMinute(), 1e-4f);
        assertEquals(12.5f, time.getSecond(), 1e-4f);
        assertEquals(4, time.getDay());
        for (DataKey key : new DataKey[]{DataKey.HOUR_0_11_MINUTE, DataKey.HOUR_0_23_MINUTE,
                DataKey.MINUTE_SECOND, DataKey.SECOND_MILLISECOND, DataKey.DAY_0_30}) {
            time.addListener(key, recorder);
        }

        // Only the milliseconds change (12.5 to 12.75), so SECOND_MILLISECOND is the only key
        // notified.
        data.updateTime(utc(2024, 3, 5, 15, 30, 12, 750), false);
        assertEquals(List.of("SECOND_MILLISECOND=12.75"), heard);

        // Same day of month, a month later: the date changed, so the day is told too.
        heard.clear();
        // Midnight turns every time field to 0, so all four time keys fire, in the order shown,
        // before the day key.
        data.updateTime(utc(2024, 4, 5, 0, 0, 0, 0), false);
        assertEquals(List.of("HOUR_0_11_MINUTE=0.0", "HOUR_0_23_MINUTE=0.0", "MINUTE_SECOND=0.0",
                "SECOND_MILLISECOND=0.0", "DAY_0_30=4.0"), heard);

        heard.clear();
        time.removeListener(DataKey.SECOND_MILLISECOND, recorder);
        // The instant is unchanged, but with the flag set each of the four remaining listeners is
        // told anyway.
        data.updateTime(utc(2024, 4, 5, 0, 0, 0, 0), true);
        assertEquals(4, heard.size());
    }

    @Test
    public void scheduledUpdateSetsTheClockWhenTheAlarmFires() {
        TimeSource time = (TimeSource) data.getSource(DataType.TIME);
        // Setting the clock to the epoch makes the update from the fired alarm clearly
        // distinguishable.
        data.updateTime(0L, false);
        // Firing the alarm through the shadow, ahead of its time, must set the clock to about now,
        // within a minute, as the check below requires.
        data.scheduleUpdate(System.currentTimeMillis() + 60_000L, true);

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        assertTrue(Math.abs(System.currentTimeMillis() - time.getCurrentTimestamp()) < 60_000L);
    }

    @Test
    public void moonPositionFollowsTheDate() {
        // Positions 0, 7, 14 and 21 fall at new moon, first quarter, full moon and last quarter.
        // Each instant lies within hours of the phase time given in its trailing comment.
        assertEquals(0, MoonphaseSource.positionOf(utc(2024, 1, 11, 3, 0, 0, 0), UTC));   // new moon 11:57 UTC
        assertEquals(7, MoonphaseSource.positionOf(utc(2024, 1, 18, 23, 0, 0, 0), UTC));  // first quarter 03:52
        assertEquals(14, MoonphaseSource.positionOf(utc(2024, 1, 25, 1, 0, 0, 0), UTC));  // full moon 17:54
        assertEquals(21, MoonphaseSource.positionOf(utc(2024, 3, 3, 9, 0, 0, 0), UTC));   // last quarter 15:23
        assertEquals(0, MoonphaseSource.positionOf(utc(2024, 4, 8, 20, 0, 0, 0), UTC));   // new moon 18:21
        assertEquals(14, MoonphaseSource.positionOf(utc(2024, 9, 18, 12, 0, 0, 0), UTC)); // full moon 02:34

        MoonphaseSource moon = (MoonphaseSource) data.getSource(DataType.MOONPHASE);
        // The moon source is registered for NORMAL mode so that time updates reach it.
        DataSources.register(moon, WatchfaceMode.NORMAL);
        data.updateTime(utc(2024, 1, 11, 8, 0, 0, 0), false);
        moon.addListener(DataKey.MOONPHASE_POSITION, recorder);
        // Going from new moon to full moon moves the position from 0 to 14. The listener, added
        // after the first update, hears only that change.
        data.updateTime(utc(2024, 1, 25, 8, 0, 0, 0), false);
        assertEquals(14, moon.getPosition());
        assertEquals(List.of("MOONPHASE_POSITION=14.0"), heard);
    }

    @Test
    public void azimuthFilterTakesTheShortWayAcrossNorth() {
        // From 350 toward a reading of 10, the short way is +20 degrees across north rather than
        // -340, so one update moves the azimuth by 20 × SMOOTHING.
        AzimuthFilter filter = new AzimuthFilter(350f);
        filter.update(10f);
        assertEquals(350f + 20f * AzimuthFilter.SMOOTHING, filter.getAzimuth(), 1e-3f);
        // Fifty more identical readings bring the filter to 10, within 0.01.
        for (int i = 0; i < 50; i++) {
            filter.update(10f);
        }
        assertEquals(10f, filter.getAzimuth(), 0.01f);

        filter = new AzimuthFilter(10f);
        // From 10 toward 350, the short way is -20 degrees.
        filter.update(350f);
        assertEquals(10f - 20f * AzimuthFilter.SMOOTHING, filter.getAzimuth(), 1e-3f);
        // A negative start is normalized into 0–360: -30 becomes 330.
        assertEquals(330f, new AzimuthFilter(-30f).getAzimuth(), 1e-3f);
    }

    @Test
    public void weatherSunTimesAreSecondsOfDayInThePlaceAndNoInformationWithout() {
        // Registers the weather provider, so the model's queries and change notifications go
        // through the test's content resolver.
        Robolectric.setupContentProvider(WeatherProvider.class, WeatherProvider.AUTHORITY);
        WeatherModel weather = (WeatherModel) data.getSource(DataType.WEATHER);
        weather.addListener(DataKey.WEATHER_SUNRISE_TIMESTAMP, recorder);
        weather.addListener(DataKey.WEATHER_SUNSET_TIMESTAMP, recorder);
        weather.start();
        // Before any row exists, both the status and the sunrise read NO_INFORMATION.
        assertEquals(WeatherModel.NO_INFORMATION, weather.getSunDataStatus());
        assertEquals(WeatherModel.NO_INFORMATION, weather.getSunriseTimestamp());

        ContentValues row = new ContentValues();
        row.put("timezone_id", "Asia/Tokyo");
        row.put("city", "Tokyo");
        row.put("sunrise", utc(2024, 6, 20, 19, 25, 30, 0));  // 04:25:30 in Tokyo
        row.put("sunset", utc(2024, 6, 21, 10, 0, 0, 0));     // 19:00 in Tokyo
        app.getContentResolver().insert(WeatherProvider.SUN_URI, row);
        idle();
        assertEquals(WeatherModel.SUN_DATA_AVAILABLE, weather.getSunDataStatus());
        // Times are stored as seconds of the local day: 4×3600 + 25×60 + 30 = 15930 for sunrise,
        // and 19×3600 = 68400 for sunset.
        assertEquals(4 * 3600 + 25 * 60 + 30, weather.getSunriseTimestamp());
        assertEquals(19 * 3600, weather.getSunsetTimestamp());
        assertEquals("Asia/Tokyo", weather.getTimezoneId());
        assertEquals("Tokyo", weather.getWeatherCity());
        assertEquals(List.of("WEATHER_SUNRISE_TIMESTAMP=15930.0", "WEATHER_SUNSET_TIMESTAMP=68400.0"), heard);

        // A row with a null sunset must make both the sunset and the overall status
        // NO_INFORMATION.
        row.putNull("sunset");
        app.getContentResolver().insert(WeatherProvider.SUN_URI, row);
        idle();
        assertEquals(WeatherModel.NO_INFORMATION, weather.getSunsetTimestamp());
        assertEquals(WeatherModel.NO_INFORMATION, weather.getSunDataStatus());

        // Deleting the row clears the sunrise and the zone id as well.
        app.getContentResolver().delete(WeatherProvider.SUN_URI, null, null);
        idle();
        assertEquals(WeatherModel.NO_INFORMATION, weather.getSunriseTimestamp());
        assertNull(weather.getTimezoneId());
    }

    private static Intent battery(int status, int level) {
        // The scale is fixed at 50, so the percent is level×100/50: a level of 40 gives 80 and 41
        // gives 82.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 50);
    }

    @Test
    public void batteryBroadcastGivesChargingAndPercentWhileRegistered() {
        BatterySource battery = (BatterySource) data.getSource(DataType.BATTERY);
        // A sticky broadcast is returned as soon as a receiver registers for this action, so the
        // source reads 80% on registration, before any new broadcast.
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 40));
        battery.addListener(DataKey.BATTERY_CHARGING_STATUS, recorder);
        battery.addListener(DataKey.BATTERY_PERCENT, recorder);
        DataSources.register(battery, WatchfaceMode.NORMAL);
        assertFalse(battery.isCharging());
        assertEquals(80, battery.getBatteryPercent());

        app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING, 41));
        idle();
        assertTrue(battery.isCharging());
        assertEquals(82, battery.getBatteryPercent());
        // Registration notifies only BATTERY_PERCENT. The charging broadcast then notifies the
        // status, as 1.0, before the percent.
        assertEquals(List.of("BATTERY_PERCENT=80.0", "BATTERY_CHARGING_STATUS=1.0", "BATTERY_PERCENT=82.0"), heard);

        // Once unregistered, the source gets no broadcasts, so the percent stays at 82.
        DataSources.unregister(battery, WatchfaceMode.NORMAL);
        app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 30));
        idle();
        assertEquals(82, battery.getBatteryPercent());
    }

    @Test
    public void rotationVectorGivesAzimuthWhileRegisteredVisibleAndNotAmbient() {
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        Sensor rotationVector = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        sensors.addSensor(rotationVector);
        SensorSource sensor = (SensorSource) data.getSource(DataType.SENSOR);
        sensor.addListener(DataKey.SENSOR_VECTOR_AZIMUTH_DEGREE, recorder);

        // Registering in headless mode attaches no sensor listener; only NORMAL mode does.
        DataSources.register(sensor, WatchfaceMode.ANDROIDX_HEADLESS);
        assertFalse(sensors.hasListener(sensor));
        DataSources.register(sensor, WatchfaceMode.NORMAL);
        assertTrue(sensors.hasListener(sensor));

        // Lying flat, turned 90 degrees clockwise: 12 o'clock points east.
        float half = (float) Math.sin(Math.toRadians(-45));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotationVector)
                .setValues(new float[]{0f, 0f, half, (float) Math.cos(Math.toRadians(-45))}).build());
        // The single event yields one azimuth notification, 90 within 0.01.
        assertEquals(1, heard.size());
        assertTrue(heard.get(0).startsWith("SENSOR_VECTOR_AZIMUTH_DEGREE="));
        assertEquals(90f, Float.parseFloat(heard.get(0).split("=")[1]), 0.01f);

        // Ambient mode and becoming invisible each detach the sensor listener; leaving ambient
        // attaches it again.
        data.setAmbient(true);
        assertFalse(sensors.hasListener(sensor));
        data.setAmbient(false);
        assertTrue(sensors.hasListener(sensor));
        data.onInvisible();
        assertFalse(sensors.hasListener(sensor));
    }
}
