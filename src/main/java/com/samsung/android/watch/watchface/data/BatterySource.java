/*
 * Tracks whether the watch is charging and its battery percent while the source is started.
 * onStart registers for the battery broadcast and applies the intent that registering returns, the
 * receiver applies every later broadcast, and apply stores the new values and notifies a key only
 * when its value differs from the stored one. Before the first broadcast the getters give false
 * and 0.
 */
package com.samsung.android.watch.watchface.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/** Charging status and percent from the battery broadcast, heard while started. */
public class BatterySource extends DataSource {
    private boolean charging;
    private int percent;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            apply(intent);
        }
    };

    BatterySource(Context context) {
        super(context);
    }

    @Override
    protected void onStart() {
        // The broadcast is sticky: registering returns the last one, so the values are current at once.
        Intent last = context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (last != null) {
            apply(last);
        }
    }

    @Override
    protected void onStop() {
        // DataSource calls onStop only after a matching onStart, so the receiver is always
        // registered here.
        context.unregisterReceiver(receiver);
    }

    private void apply(Intent intent) {
        final int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // Full counts as charging: the watch is still on its charger.
        final boolean newCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Integer percent of level over scale, truncated: level 45 of scale 50 gives 90, and 199
        // of 200 gives 99. A missing level or a scale of 0 or less keeps the previous percent, so
        // nothing is notified.
        final int newPercent = level >= 0 && scale > 0 ? level * 100 / scale : percent;
        if (newCharging != charging) {
            charging = newCharging;
            // Sent as 1 or 0, which DataValue.getValue rounds back to a whole status.
            notifyChange(DataKey.BATTERY_CHARGING_STATUS, charging ? 1f : 0f);
        }
        if (newPercent != percent) {
            percent = newPercent;
            notifyChange(DataKey.BATTERY_PERCENT, percent);
        }
    }

    public boolean isCharging() {
        return charging;
    }

    public int getBatteryPercent() {
        return percent;
    }

    @Override
    protected String describe() {
        return "charging=" + charging + " percent=" + percent;
    }
}
