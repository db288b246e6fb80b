/*
 * Logs the app's version name when the application process starts; it does no other setup.
 */
package com.samsung.android.watch.watchface.astro;

import android.app.Application;

import util.VersionUtils;

import log.DebugLog;

public class AstroWatchFaceApplication extends Application {

    private static final String TAG = "AstroWatchFaceApplication";

    @Override public void onCreate() {
        super.onCreate();
        DebugLog.debug(TAG, "onCreate():: getVersionName: [" + VersionUtils.getVersionName(this) + "]");
    }
}
