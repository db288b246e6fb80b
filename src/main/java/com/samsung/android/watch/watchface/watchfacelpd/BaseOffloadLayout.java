/*
 * Drives the display-offload copy of a watch face, the layout the display shows on its own while
 * the main processor sleeps. The constructor enables it only in NORMAL mode on hardware that
 * reports the offload feature and a version property. After preparePeriodicUpdate, three triggers
 * call the subclass-supplied LayoutUpdater under a partial wake lock: an alarm at the next noon or
 * midnight, a timezone change, and a battery-percent change. startMonitoring adds a fourth
 * trigger, a 12/24-hour format change. Subclasses draw into createLayoutBitmap, wrap the result
 * with the build*Layout helpers and push it with sendLayout. clearWatchFaceLayout undoes all of
 * this.
 */
package com.samsung.android.watch.watchface.watchfacelpd;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SemSystemProperties;
import android.util.DisplayMetrics;

import androidx.annotation.Keep;

import util.LayoutMonitor;

import layout.OffloadLayer;
import layout.OffloadPosition;
import layout.OffloadSize;
import layout.PositionedOffloadLayer;

import com.google.android.clockwork.ambient.DisplayOffloadManager;
import com.google.android.clockwork.ambient.ISendLayoutCallbacks;
import com.samsung.android.watch.watchface.data.BatterySource;
import com.samsung.android.watch.watchface.data.DataChange;
import com.samsung.android.watch.watchface.data.DataKey;
import com.samsung.android.watch.watchface.data.DataListener;
import com.samsung.android.watch.watchface.data.DataSources;
import com.samsung.android.watch.watchface.data.DataType;
import com.samsung.android.watch.watchface.data.DataValue;
import com.samsung.android.watch.watchface.data.FaceDataManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import log.DebugLog;
import mode.WatchfaceMode;
import style.LayoutStyles;

@SuppressLint({"WakelockTimeout"})
public abstract class BaseOffloadLayout implements AlarmManager.OnAlarmListener {
    // Set in the static block to 720 and 1440, the minute-of-day values held in updateMinutes.
    public static final int TWELVE_HOURS_IN_MINUTES;
    public static final int TWENTY_FOUR_HOURS_IN_MINUTES;
    // A single shared instance that only logs. A failed send is not retried.
    public static final ISendLayoutCallbacks SEND_LAYOUT_CALLBACKS = new ISendLayoutCallbacks() {
        @Keep
        public void onSendLayoutFailure(int code, String message) {
            DebugLog.error("BaseOffloadLayout", "onSendLayoutFailure!! code:" + code + " message:" + message);
        }

        @Keep
        public void onSendLayoutSucceeded() {
            DebugLog.info("BaseOffloadLayout", "onSendLayoutSucceeded");
        }
    };
    // Non-null only while an update alarm is pending; cancelAlarm clears it.
    public PendingIntent alarmIntent;
    // The last battery percent seen, used to skip redraws when a callback repeats the same value.
    public int batteryPercent = 0;
    public BatterySource batteryPercentListener = null;
    public DisplayOffloadManager displayOffloadManager;
    public int displayHeight = 0;
    public int displayWidth = 0;
    // Stays false unless every constructor check passes. The clear* methods and createLayoutBitmap
    // return early while it is false.
    public boolean offloadSupported = false;
    public LayoutMonitor layoutMonitor = null;
    // Tracks whether alarmReceiver is registered, so it is registered once and unregistered at
    // most once.
    public boolean alarmReceiverRegistered = false;
    public PowerManager.WakeLock wakeLock;
    public Context context;
    public LayoutUpdater layoutUpdater;
    public WatchfaceMode target;
    // Pairs preparePeriodicUpdate with cancelPeriodicUpdate so receivers and listeners are added
    // and removed exactly once.
    public boolean periodicUpdateActive = false;
    // Minutes of the day (noon and midnight) at which the layout is refreshed.
    public final TreeSet<Integer> updateMinutes = new TreeSet<>(Arrays.asList(TWELVE_HOURS_IN_MINUTES, TWENTY_FOUR_HOURS_IN_MINUTES));
    public final BroadcastReceiver timezoneReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context receiverContext, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                DebugLog.info("BaseOffloadLayout", "timezone changed!! update alarm!!");
                BaseOffloadLayout.rescheduleAlarm(BaseOffloadLayout.this);
            }
        }
    };
    public final BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context receiverContext, Intent intent) {
            if (intent.getAction().equals("com.samsung.android.watch.watchface.watchfacelpd.ACTION_OFFLOAD_LAYOUT_ALARM_FIRED")) {
                DebugLog.info("BaseOffloadLayout", "alarm expired!!");
                BaseOffloadLayout.this.onAlarm();
            }
        }
    };
    public final DataListener batteryPercentCallback = (dataTypes, update) -> onBatteryPercentChanged(dataTypes, update);
    public final LayoutMonitor.Listener timeFormatCallback = () -> updateOnTimeFormatChange();

    public interface LayoutUpdater {
        void update();
    }

    // Context, mode and updater are always stored. The display size, offload manager and wake lock
    // are set only when all three offload checks pass.
    public BaseOffloadLayout(Context context, WatchfaceMode watchfaceMode, LayoutUpdater layoutUpdater) {
        this.context = context;
        this.target = watchfaceMode;
        this.layoutUpdater = layoutUpdater;
        if (watchfaceMode != WatchfaceMode.NORMAL) {
            DebugLog.info("BaseOffloadLayout", "unsupported target:" + watchfaceMode);
            return;
        }
        if (!context.getPackageManager().hasSystemFeature("com.google.clockwork.hardware.display_offload")) {
            DebugLog.warn("BaseOffloadLayout", "display_offload not supported!!!");
            return;
        }
        DebugLog.debug("BaseOffloadLayout", "display_offload supported!!!");
        String version = SemSystemProperties.get("config.sec.display_offload.version");
        // A null or empty version property counts as unsupported, even when the hardware feature
        // is present.
        if (version == null || version.length() < 1) {
            DebugLog.warn("BaseOffloadLayout", "display_offload.version not found!!");
            return;
        }
        this.offloadSupported = true;
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        DebugLog.info("BaseOffloadLayout", "resolution: " + displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);
        this.displayWidth = displayMetrics.widthPixels;
        this.displayHeight = displayMetrics.heightPixels;
        this.displayOffloadManager = DisplayOffloadManager.instance();
        // The wake lock exists only on this supported path. The update methods that acquire it
        // rely on the constructor having reached this line.
        this.wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ":BaseOffloadLayout");
    }

    @Override // android.app.AlarmManager.OnAlarmListener
    public void onAlarm() {
        // The shared clock is refreshed before update so the redraw shows the alarm's time.
        // Rescheduling happens before the lock is released so the next alarm is in place first.
        this.wakeLock.acquire();
        FaceDataManager.getInstance().updateTime(System.currentTimeMillis(), false);
        this.layoutUpdater.update();
        scheduleNextAlarm();
        this.wakeLock.release();
    }

    private void onBatteryPercentChanged(DataChange dataTypes, DataValue update) {
        // Changes to other battery keys are ignored.
        if (dataTypes.contains(DataKey.BATTERY_PERCENT)) {
            int percent = update.getValue();
            if (this.batteryPercent != percent) {
                this.batteryPercent = percent;
                updateOnBatteryPercentChange();
            }
        }
    }

    public final void updateOnBatteryPercentChange() {
        DebugLog.info("BaseOffloadLayout", "BATTERY_PERCENT changed!! update OffloadLayout!!");
        this.wakeLock.acquire();
        this.layoutUpdater.update();
        this.wakeLock.release();
    }

    public final void updateOnTimeFormatChange() {
        DebugLog.info("BaseOffloadLayout", "12/24 time format changed!! update OffloadLayout!!");
        this.wakeLock.acquire();
        this.layoutUpdater.update();
        // The alarm is rescheduled here as well as the layout being redrawn.
        scheduleNextAlarm();
        this.wakeLock.release();
    }

    public final void cancelAlarm() {
        if (this.alarmReceiverRegistered) {
            this.alarmReceiverRegistered = false;
            try {
                // A receiver that is not registered makes this throw IllegalArgumentException. It
                // is caught so the alarm is still cancelled below.
                this.context.unregisterReceiver(this.alarmReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        if (this.alarmIntent != null) {
            alarmManager.cancel(this.alarmIntent);
            // Both the alarm and the PendingIntent itself are cancelled, so a fresh one is built
            // on the next schedule.
            this.alarmIntent.cancel();
            this.alarmIntent = null;
        }
    }

    public final void scheduleNextAlarm() {
        // Clearing first guarantees at most one pending update alarm.
        cancelAlarm();
        Calendar calendar = Calendar.getInstance();
        int minuteOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        // Minutes run from 0 to 1439, so a higher entry always exists. At 09:15, 555 gives 720. At
        // 14:30, 870 gives 1440. Exactly at noon, 720 gives 1440.
        int nextMinute = this.updateMinutes.higher(minuteOfDay);
        DebugLog.info("BaseOffloadLayout", "minuteOfDay:" + minuteOfDay + " nextMinute:" + nextMinute);
        // Setting the hour to 0 and the minute to the target lets the lenient Calendar roll 1440
        // over to the next day's midnight, e.g. 14:30 becomes 00:00 tomorrow.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, nextMinute);
        calendar.set(Calendar.SECOND, 0);
        // The alarm fires half a second past the boundary, so the minute has already turned when
        // it runs.
        calendar.set(Calendar.MILLISECOND, 500);
        AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        // This runtime receiver turns the broadcast into onAlarm. It stays registered until
        // cancelAlarm, and is not exported: only this app's own alarm reaches it.
        if (!this.alarmReceiverRegistered) {
            this.alarmReceiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.samsung.android.watch.watchface.watchfacelpd.ACTION_OFFLOAD_LAYOUT_ALARM_FIRED");
            this.context.registerReceiver(this.alarmReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        Intent intent = new Intent("com.samsung.android.watch.watchface.watchfacelpd.ACTION_OFFLOAD_LAYOUT_ALARM_FIRED");
        this.alarmIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // setAlarmClock gives an exact alarm that also fires while the device idles. The same
        // intent serves as the alarm-clock info and the operation.
        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), this.alarmIntent), this.alarmIntent);
        DebugLog.info("BaseOffloadLayout", "next alarm at:" + calendar.getTimeInMillis());
    }

    public final void registerBatteryListener() {
        // A battery provider must exist, and a second call while registered does nothing.
        if (FaceDataManager.getInstance().hasProvider(DataType.BATTERY) && this.batteryPercentListener == null) {
            this.batteryPercentListener = (BatterySource) FaceDataManager.getInstance().getSource(DataType.BATTERY);
            DataSources.register(this.batteryPercentListener, this.target);
            this.batteryPercentListener.addListener(DataKey.BATTERY_PERCENT, this.batteryPercentCallback);
            // Seeding the current value means the first callback redraws only on a real change.
            this.batteryPercent = this.batteryPercentListener.getBatteryPercent();
            DebugLog.info("BaseOffloadLayout", "added BATTERY_PERCENT listener!!");
        }
    }

    public final void unregisterBatteryListener() {
        if (this.batteryPercentListener != null) {
            DataSources.unregister(this.batteryPercentListener, this.target);
            this.batteryPercentListener.removeListener(DataKey.BATTERY_PERCENT, this.batteryPercentCallback);
            this.batteryPercentListener = null;
            DebugLog.info("BaseOffloadLayout", "deleted BATTERY_PERCENT listener!!");
        }
    }

    public final void clearWatchFaceLayout() {
        if (!this.offloadSupported) {
            return;
        }
        DebugLog.info("BaseOffloadLayout", "clearWatchFaceLayout!!");
        // The offload layout is cleared first, then the alarm, the receivers, the battery listener
        // and the format monitor are released.
        this.displayOffloadManager.clearWatchFaceLayout();
        cancelPeriodicUpdate();
        stopMonitoring();
    }

    public final void clearWatchFaceLayoutQuietly() {
        if (!this.offloadSupported) {
            return;
        }
        clearWatchFaceLayout();
    }

    public final void clearWatchFaceLayoutSafely() {
        if (!this.offloadSupported) {
            return;
        }
        clearWatchFaceLayout();
    }

    public void cancelPeriodicUpdate() {
        if (this.periodicUpdateActive) {
            DebugLog.info("BaseOffloadLayout", "cancelPeriodicUpdate!");
            this.periodicUpdateActive = false;
            this.context.unregisterReceiver(this.timezoneReceiver);
            cancelAlarm();
            unregisterBatteryListener();
        }
    }

    // Full-screen ARGB_8888 at the resolution captured in the constructor, or null when offload is
    // unsupported.
    public final Bitmap createLayoutBitmap() {
        if (!this.offloadSupported) {
            return null;
        }
        return Bitmap.createBitmap(this.displayWidth, this.displayHeight, Bitmap.Config.ARGB_8888);
    }

    public OffloadLayer buildPrimaryLayout(Bitmap bitmap, float left, float top, float right, float bottom) {
        // The size is derived from the edges and the position uses the top-left corner, e.g. left
        // 10, top 20, right 110, bottom 70 gives a 100 by 50 layer at (10, 20). The primary style
        // is used here, the secondary style in buildSecondaryLayout.
        return new PositionedOffloadLayer(bitmap, new OffloadSize(right - left, bottom - top), new OffloadPosition(LayoutStyles.primary(), left, top));
    }

    public OffloadLayer buildSecondaryLayout(Bitmap bitmap, float left, float top, float right, float bottom) {
        return new PositionedOffloadLayer(bitmap, new OffloadSize(right - left, bottom - top), new OffloadPosition(LayoutStyles.secondary(), left, top));
    }

    public void preparePeriodicUpdate() {
        if (!this.periodicUpdateActive) {
            DebugLog.info("BaseOffloadLayout", "preparePeriodicUpdate!");
            this.periodicUpdateActive = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            // The timezone receiver is registered before the first alarm is scheduled, so a zone
            // change redraws and reschedules through onAlarm.
            this.context.registerReceiver(this.timezoneReceiver, intentFilter);
            scheduleNextAlarm();
            registerBatteryListener();
        }
    }

    public void sendLayout(OffloadLayer offloadLayer) {
        try {
            // Results arrive asynchronously through SEND_LAYOUT_CALLBACKS. A RemoteException is
            // only logged, and the layout is not resent.
            this.displayOffloadManager.sendWatchFaceLayout(this.context, offloadLayer.toLayout(), 0, SEND_LAYOUT_CALLBACKS, null);
        } catch (RemoteException e) {
            DebugLog.error("BaseOffloadLayout", "failed sendWatchFaceLayout!! e:" + e);
        }
    }

    public void startMonitoring() {
        // Only one monitor exists at a time, and its listener redraws and reschedules when the
        // 12/24-hour format changes.
        if (this.layoutMonitor == null) {
            this.layoutMonitor = new LayoutMonitor(this.context);
            this.layoutMonitor.register();
            this.layoutMonitor.addListener(this.timeFormatCallback);
        }
    }

    public void stopMonitoring() {
        if (this.layoutMonitor != null) {
            // The listener is removed before unregistering, then the monitor is dropped so
            // startMonitoring can create a fresh one.
            this.layoutMonitor.removeListener(this.timeFormatCallback);
            this.layoutMonitor.unregister();
            this.layoutMonitor = null;
        }
    }

    // Used by the timezone receiver: as onAlarm, it redraws the layout in the new zone and
    // reschedules the next update alarm.
    public static void rescheduleAlarm(BaseOffloadLayout layout) {
        layout.onAlarm();
    }

    static {
        // toMinutes returns a long, and the cast to int is exact for 720 and 1440.
        TWELVE_HOURS_IN_MINUTES = (int) TimeUnit.HOURS.toMinutes(12L);
        TWENTY_FOUR_HOURS_IN_MINUTES = (int) TimeUnit.HOURS.toMinutes(24L);
    }
}
