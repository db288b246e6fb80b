/*
 * Listens for watch-face instance removal broadcasts and hands each one to an InstanceRemover
 * built from the receiving context.
 */
package com.samsung.android.watch.watchface.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import instance.InstanceRemover;

import log.DebugLog;

public class InstanceRemovedReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        DebugLog.info("InstanceRemovedReceiver", "action:" + intent.getAction());
        // Calling equals on the constant keeps a null action from throwing. Any other action is
        // only logged.
        if ("com.google.wear.services.watchface.action.INSTANCE_REMOVED".equals(intent.getAction())) {
            new InstanceRemover(context).handleInstanceRemoved();
        }
    }
}
