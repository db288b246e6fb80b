/*
 * Keeps one shared set of data sources per process in a static instance, with a static count of
 * the faces using it. The constructor builds one source for each DataType, and the moon phase
 * source reads the same TimeSource the clock updates go to. Display and locale changes are passed
 * to every source, updateTime goes to the TimeSource, and scheduleUpdate sets an alarm whose
 * broadcast, heard by updateReceiver, calls updateTime with the wall clock at delivery. The last
 * release cancels that alarm, releases each source and clears the instance.
 */
package com.samsung.android.watch.watchface.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.PrintWriter;
import java.util.EnumMap;
import java.util.Map;

/**
 * One set of data sources for every face instance in the process. Each face calls init when it is
 * built and release when it is destroyed; the last release stops the sources and drops the set.
 */
public class FaceDataManager {
    /**
     * The alarm's intent is limited to this package and its receiver is registered as not
     * exported.
     */
    public static final String ACTION_UPDATE = "com.samsung.android.watch.watchface.data.ACTION_UPDATE_FACE";

    private static FaceDataManager instance;
    /**
     * Counts init calls against release calls across all faces.
     */
    private static int users;

    public final Context context;
    private final Map<DataType, DataSource> sources = new EnumMap<>(DataType.class);
    private final TimeSource timeSource;
    /**
     * Until a face reports otherwise the display is taken as visible and not ambient; every source
     * gets both flags on each change.
     */
    private boolean visible = true;
    private boolean ambient;
    private PendingIntent updateIntent;
    private long updateTime;

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            // Uses the time of delivery, not the scheduled trigger time, and notifies only the
            // keys whose value changed.
            updateTime(System.currentTimeMillis(), false);
        }
    };

    private FaceDataManager(Context context) {
        this.context = context;
        timeSource = new TimeSource(context);
        sources.put(DataType.TIME, timeSource);
        sources.put(DataType.PREVIEW_TIME, new PreviewTimeSource(context));
        sources.put(DataType.WEATHER, new WeatherModel(context));
        sources.put(DataType.PREVIEW_WEATHER, new PreviewWeatherModel(context));
        sources.put(DataType.SENSOR, new SensorSource(context));
        sources.put(DataType.PREVIEW_SENSOR, new PreviewSensorSource(context));
        sources.put(DataType.BATTERY, new BatterySource(context));
        sources.put(DataType.MOONPHASE, new MoonphaseSource(context, timeSource));
        sources.put(DataType.PREVIEW_MOONPHASE, new PreviewMoonphaseSource(context));
    }

    /** Receivers go on the application's context, so they outlive the face that registered them. */
    public static void init(Context host) {
        // Only the first init builds the set; later calls just add a user.
        if (instance == null) {
            Context app = host.getApplicationContext();
            instance = new FaceDataManager(app != null ? app : host);
        }
        users++;
    }

    public static FaceDataManager getInstance() {
        return instance;
    }

    public void release() {
        // With two faces, the first release leaves one user and returns with the sources running.
        if (--users > 0) {
            return;
        }
        // Clamps the count at 0 so the next init counts from 1.
        users = 0;
        cancelUpdate();
        for (DataSource source : sources.values()) {
            source.release();
        }
        // getInstance returns null from here until the next init, which builds new sources.
        instance = null;
    }

    /**
     * The constructor fills every DataType, so neither lookup misses while the set exists.
     */
    public DataSource getSource(DataType type) {
        return sources.get(type);
    }

    public boolean hasProvider(DataType type) {
        return sources.containsKey(type);
    }

    public void setAmbient(boolean ambient) {
        this.ambient = ambient;
        onDisplayChanged();
    }

    public void onVisible() {
        visible = true;
        onDisplayChanged();
    }

    public void onInvisible() {
        visible = false;
        onDisplayChanged();
    }

    private void onDisplayChanged() {
        for (DataSource source : sources.values()) {
            source.onDisplayChanged(visible, ambient);
        }
    }

    public void onLocaleChanged() {
        for (DataSource source : sources.values()) {
            source.onLocaleChanged();
        }
    }

    /** Sets the clock; see TimeSource.update. */
    public void updateTime(long millis, boolean force) {
        timeSource.update(millis, force);
    }

    /**
     * Updates the time at triggerTimeMillis (wall clock), waking the device; one update is pending
     * at a time, a new call moves it. allowWhileIdle lets it run in doze. Exact when the app may
     * schedule exact alarms.
     */
    public void scheduleUpdate(long triggerTimeMillis, boolean allowWhileIdle) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The receiver and PendingIntent are made once and kept until cancelUpdate; reusing the
        // same PendingIntent makes AlarmManager replace any pending alarm instead of adding
        // another.
        if (updateIntent == null) {
            context.registerReceiver(updateReceiver, new IntentFilter(ACTION_UPDATE), Context.RECEIVER_NOT_EXPORTED);
            Intent intent = new Intent(ACTION_UPDATE).setPackage(context.getPackageName());
            updateIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        // Kept only for dump.
        updateTime = triggerTimeMillis;
        // Without permission for exact alarms the inexact variants are used, which the system may
        // deliver late.
        final boolean exact = alarmManager.canScheduleExactAlarms();
        if (allowWhileIdle) {
            if (exact) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTimeMillis, updateIntent);
            } else {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTimeMillis, updateIntent);
            }
        } else if (exact) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTimeMillis, updateIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTimeMillis, updateIntent);
        }
    }

    private void cancelUpdate() {
        // Cancels the alarm and the PendingIntent, then unregisters the receiver; with
        // updateIntent null, the next scheduleUpdate registers everything again.
        if (updateIntent != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(updateIntent);
            updateIntent.cancel();
            updateIntent = null;
            context.unregisterReceiver(updateReceiver);
        }
    }

    public void dump(PrintWriter writer) {
        writer.println("FaceDataManager: users=" + users + " visible=" + visible + " ambient=" + ambient
                + " update=" + (updateIntent != null ? updateTime : "none"));
        for (DataSource source : sources.values()) {
            source.dump(writer);
        }
    }
}
