package instance;

import android.content.Context;

import environment.HostEnvironment;

import log.DebugLog;

/**
 * Undoes what the face keeps for an instance once the system removes it: the entries of
 * HostEnvironment's shared preferences, the instance id and the running mark. The next face then
 * starts as HostEnvironment.DEFAULT_INSTANCE_ID and, finding none running, schedules its reload.
 */
public class InstanceRemover {
    private static final String TAG = "InstanceRemover";

    private final Context context;

    public InstanceRemover(Context context) {
        this.context = context;
    }

    public void handleInstanceRemoved() {
        DebugLog.info(TAG, "handleInstanceRemoved()");
        context.getSharedPreferences(HostEnvironment.PREFS, Context.MODE_PRIVATE).edit()
                .remove(HostEnvironment.KEY_INSTANCE_ID)
                .remove(HostEnvironment.KEY_RUNNING)
                .apply();
    }
}
