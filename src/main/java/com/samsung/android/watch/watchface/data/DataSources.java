package com.samsung.android.watch.watchface.data;

import mode.WatchfaceMode;

/**
 * Starts and stops a live source's updates for a face. Only a NORMAL face shows live data; a
 * headless instance (ANDROIDX_HEADLESS) draws previews from the preview sources, so for it the live
 * sources stay idle (no sensor, no receivers).
 */
public final class DataSources {
    private DataSources() {
    }

    public static void register(DataSource source, WatchfaceMode mode) {
        if (mode == WatchfaceMode.NORMAL) {
            source.start();
        }
    }

    public static void unregister(DataSource source, WatchfaceMode mode) {
        if (mode == WatchfaceMode.NORMAL) {
            source.stop();
        }
    }
}
