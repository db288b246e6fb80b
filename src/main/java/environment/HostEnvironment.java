package environment;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import util.IndentedWriter;

/**
 * The face's view of its host: a Context around the watch face service, the display state the
 * system reports, the logger, and the instance id the system gives this face.
 *
 * What it keeps for an instance lives in the shared preferences {@link #PREFS}: the last instance
 * id ({@link #KEY_INSTANCE_ID}) and whether an interactive face is running ({@link #KEY_RUNNING}).
 */
public class HostEnvironment extends ContextWrapper {
    public static final String PREFS = "watchface_host";
    public static final String KEY_INSTANCE_ID = "instance_id";
    public static final String KEY_RUNNING = "running";
    /** The id a face has until the system gives it its own. */
    public static final String DEFAULT_INSTANCE_ID = "defaultInstance";

    private final DisplayState displayState = new DisplayState();
    private final Logger logger = new Logger();
    private final MutableLiveData<String> instanceId;
    public boolean interactive = false;

    public HostEnvironment(Context base) {
        super(base);
        instanceId = new MutableLiveData<>(
                getPreferences().getString(KEY_INSTANCE_ID, DEFAULT_INSTANCE_ID));
    }

    public SharedPreferences getPreferences() {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public DisplayState getDisplayState() {
        return displayState;
    }

    public Logger getLogger() {
        return logger;
    }

    /** The interactive face starts: marked running until stopInteractive. */
    public void startInteractive() {
        interactive = true;
        getPreferences().edit().putBoolean(KEY_RUNNING, true).apply();
    }

    public void stopInteractive() {
        interactive = false;
        getPreferences().edit().putBoolean(KEY_RUNNING, false).apply();
    }

    public LiveData<String> getInstanceId() {
        return instanceId;
    }

    /** The system gives this face its instance id; it is kept and observers hear of it. */
    public void setInstanceId(String id) {
        getPreferences().edit().putString(KEY_INSTANCE_ID, id).apply();
        instanceId.setValue(id);
    }

    public void dump(IndentedWriter out) {
        out.println("HostEnvironment: instanceId:" + instanceId.getValue()
                + " interactive:" + interactive);
    }
}
