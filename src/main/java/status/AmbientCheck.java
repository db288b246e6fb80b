package status;

import android.content.Context;

import environment.HostEnvironment;

/** Whether an interactive face was already running, as its host stored it. */
public final class AmbientCheck {
    private AmbientCheck() {}

    public static boolean isRunning(Context context) {
        return context.getSharedPreferences(HostEnvironment.PREFS, Context.MODE_PRIVATE)
                .getBoolean(HostEnvironment.KEY_RUNNING, false);
    }
}
