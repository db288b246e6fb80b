package log;

import android.util.Log;

import java.util.function.Supplier;

/**
 * Logging for the whole face. Debug output, lazy messages and the widget-tree dump follow
 * isEnabled(), which is on when the "WatchFace" tag is loggable at DEBUG level.
 */
public final class DebugLog {
    public static final String TAG = "WatchFace";

    private DebugLog() {}

    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void debug(String tag, String msg) {
        if (isEnabled()) {
            Log.d(TAG, tag + ": " + msg);
        }
    }

    public static void debugLazy(String tag, Supplier<String> msg) {
        if (isEnabled()) {
            Log.d(TAG, tag + ": " + msg.get());
        }
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(TAG, tag + ": " + msg);
    }

    public static void error(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }
}
