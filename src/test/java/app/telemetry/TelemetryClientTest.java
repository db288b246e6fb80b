/*
 * Sends telemetry through TelemetryClient to a bound service under Robolectric and checks how the
 * returned task ends. bind() registers a binder for the start action in the services package.
 * send() builds a fresh client, starts the call, and idles the main looper so that binding, the
 * transaction and completion all run before the task is returned. On success, the service must
 * receive the data, the task must succeed and notify its listener, and no connection may stay
 * bound. When there is no binder, a throwing binder or a refused bind, the task must complete
 * without success.
 */
package app.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import client.TelemetryData;
import client.TelemetryOptions;
import com.google.android.gms.common.internal.service.ClientTelemetryService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import tasks.Task;

@RunWith(RobolectricTestRunner.class)
public class TelemetryClientTest {
    /**
     * Only intents with this action and the services package are matched by bind(), so the client
     * must ask for exactly this pair.
     */
    private static final String START = "com.google.android.gms.common.telemetry.service.START";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    /**
     * One fixed record, shared by both tests; the service's received list is compared against it
     * by equality.
     */
    private final TelemetryData data = new TelemetryData(7, Arrays.asList("api=Fitness", "status=0", "latencyMs=42"));

    private void bind(IBinder binder) {
        Intent start = new Intent(START).setPackage("com.google.android.gms");
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(start,
                new ComponentName("com.google.android.gms", "TelemetryService"), binder);
    }

    private Task<Void> send() {
        Task<Void> task = new TelemetryClient(app, new TelemetryOptions("Fitness")).sendTelemetry(data);
        // Without this idle the bind callback and the transaction would still be queued, and the
        // task would not yet be complete.
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    @Test
    public void sendTelemetry_reachesService_andCompletes() {
        ClientTelemetryService service = new ClientTelemetryService();
        bind(service);
        List<Task<Void>> heard = new ArrayList<>();

        // The listener is added after the task has completed, and it is still called once with
        // that task.
        Task<Void> task = send().addOnCompleteListener(heard::add);

        assertEquals(Arrays.asList(data), service.received);
        assertTrue(task.isSuccessful());
        assertEquals(Arrays.asList(task), heard);
        // The connection is released once the call has run.
        assertTrue(shadowApp.getBoundServiceConnections().isEmpty());
    }

    @Test
    public void sendTelemetry_withoutService_fails() {
        // Robolectric hands a null binder when nothing is registered for the action.
        Task<Void> nullBinder = send();
        assertTrue(nullBinder.isComplete());
        // It completes, not hangs: a null binder must end the task as a failure.
        assertFalse(nullBinder.isSuccessful());

        // A dead service: the transaction throws.
        bind(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel in, Parcel reply, int flags) throws DeadObjectException {
                throw new DeadObjectException();
            }
        });
        Task<Void> dead = send();
        assertTrue(dead.isComplete());
        // The task's exception wraps the binder's DeadObjectException as its cause.
        assertTrue(dead.getException().getCause() instanceof DeadObjectException);

        // No service to bind at all: bindService refuses.
        shadowApp.declareActionUnbindable(START);
        Task<Void> unbindable = send();
        assertTrue(unbindable.isComplete());
        assertFalse(unbindable.isSuccessful());
        // A refused bind must leave no connection behind to unbind.
        assertTrue(shadowApp.getBoundServiceConnections().isEmpty());
    }
}
