/*
 * Drives the app's entry points under Robolectric with the custom runner: the application's
 * onCreate logging, the permission request activity, the install popup activity and the
 * instance-removed receiver. setUp records each local broadcast carrying the result action into
 * localBroadcasts and empties the shared denied-for-good set. Each test therefore starts with no
 * broadcasts seen and no permission reported as revoked for good. Checks on broadcasts or started
 * activities come after idling the main looper, so work posted to it has run first.
 */
package com.samsung.android.watch.watchface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.watch.watchface.astro.R;
import com.samsung.android.watch.watchface.dialog.GalaxyStoreAppInstallPopup;
import com.samsung.android.watch.watchface.dialog.PermissionRequestActivity;

import environment.HostEnvironment;
import status.AmbientCheck;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The app's entry points, each started as the system starts it from the manifest. */
@RunWith(FrameworkStandInRunner.class)
@Config(instrumentedPackages = "com.samsung.android.watch.watchface.dialog")
public class AppEntryPointsTest {
    /**
     * This is the action the receiver in setUp filters on, so only broadcasts with this action end
     * up in localBroadcasts.
     */
    private static final String RESULT = "PERMISSION_REQUEST_ACTIVITY_RESULT_BROADCAST";
    /**
     * CAMERA is granted in one test and marked denied for good in another; LOCATION is never
     * granted, so it is the permission the activity has to ask for.
     */
    private static final String CAMERA = "android.permission.CAMERA", LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    /**
     * The receiver registered in setUp fills this list. JUnit builds a new test object for each
     * test, so each test starts with an empty list.
     */
    private final List<Intent> localBroadcasts = new ArrayList<>();
    private Application app;

    @Before public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The set is static and the runner's interceptor reads it. Without this clear, a
        // permission added in one test would make semIsPermissionRevokedByUserFixed return true in
        // later tests.
        FrameworkStandInRunner.DENIED_FOR_GOOD.clear();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                localBroadcasts.add(intent);
            }
        }, new IntentFilter(RESULT));
    }

    /**
     * Runs every task queued on the main looper, so posted broadcasts and callbacks complete
     * before the assertions that follow.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void applicationLogsManifestVersionName() {
        // Makes Log.isLoggable report true for this tag at DEBUG, so logging guarded by that check
        // reaches ShadowLog.
        ShadowLog.setLoggable("WatchFace", Log.DEBUG);
        // The application already exists when the test runs, so onCreate is called again by hand
        // to log after the tag has been made loggable.
        app.onCreate();
        assertTrue(ShadowLog.getLogsForTag("WatchFace").stream().anyMatch(
                l -> l.msg.equals("AstroWatchFaceApplication: onCreate():: getVersionName: [1.0.0]")));
    }

    @Test public void permissionRequestWithNothingMissingBroadcastsOkAndWithoutExtraOnlyFinishes() {
        // An empty Permissions array means nothing is missing, so the activity should grant at
        // once: one result broadcast, RESULT_OK, and finishing.
        Intent intent = new Intent(app, PermissionRequestActivity.class).putExtra("Permissions", new String[0]);
        // An activity that finishes in onCreate goes no further (the system skips onStart and onResume).
        Activity granted = Robolectric.buildActivity(PermissionRequestActivity.class, intent).create().get();
        idle();
        assertEquals(1, localBroadcasts.size());
        assertEquals(Activity.RESULT_OK, shadowOf(granted).getResultCode());
        assertTrue(granted.isFinishing());

        localBroadcasts.clear();
        // Without the Permissions extra, the activity must finish with RESULT_CANCELED and send no
        // broadcast.
        Activity noExtra = Robolectric.buildActivity(PermissionRequestActivity.class,
                new Intent(app, PermissionRequestActivity.class)).create().get();
        idle();
        assertTrue(noExtra.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noExtra).getResultCode());
        assertTrue(localBroadcasts.isEmpty());
    }

    /**
     * setup() runs create, start and resume. Anything the activity does on resume, such as
     * requesting permissions or showing a dialog, has therefore happened before the caller checks
     * it.
     */
    private PermissionRequestActivity request(String... permissions) {
        return Robolectric.buildActivity(PermissionRequestActivity.class,
                new Intent(app, PermissionRequestActivity.class).putExtra("Permissions", permissions)).setup().get();
    }

    @Test public void permissionRequestAsksForTheMissingOneAndBroadcastsOnlyWhenGranted() {
        // CAMERA is already held, so of the two permissions only LOCATION should be requested,
        // under request code 1.
        shadowOf(app).grantPermissions(CAMERA);
        PermissionRequestActivity granted = request(CAMERA, LOCATION);
        PermissionsRequest asked = shadowOf(granted).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertArrayEquals(new String[] {LOCATION}, asked.requestedPermissions);
        // Code 2 is not the activity's request, so this result must be ignored and the activity
        // must keep running.
        granted.onRequestPermissionsResult(2, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertFalse(granted.isFinishing());
        granted.onRequestPermissionsResult(1, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(1, localBroadcasts.size());
        assertEquals(Activity.RESULT_OK, shadowOf(granted).getResultCode());
        assertTrue(granted.isFinishing());

        // A denial and an empty results array must each finish with RESULT_CANCELED and add no
        // broadcast, so the count stays at the single broadcast from the grant above.
        for (int[] results : new int[][] {{PackageManager.PERMISSION_DENIED}, {}}) {
            PermissionRequestActivity denied = request(CAMERA, LOCATION);
            denied.onRequestPermissionsResult(1, asked.requestedPermissions, results);
            idle();
            assertTrue(denied.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(denied).getResultCode());
        }
        assertEquals(1, localBroadcasts.size());
    }

    @Test public void permissionDeniedForGoodShowsTheSettingsDialogOnResume() {
        // The runner's interceptor now makes semIsPermissionRevokedByUserFixed return true for
        // CAMERA. The activity must then skip the request and show its dialog instead.
        FrameworkStandInRunner.DENIED_FOR_GOOD.add(CAMERA);
        PermissionRequestActivity activity = request(CAMERA);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertSame(activity.dialog, ShadowDialog.getLatestDialog());
        assertTrue(activity.dialog.isShowing());
        // Pressing the positive button must open this package's details screen in Settings and
        // finish, with no result broadcast.
        activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(activity.isFinishing());
        assertTrue(localBroadcasts.isEmpty());
    }

    @Test public void installPopupOpensStoreOrOnlyFinishes() {
        // Launching from the application context is recorded by the shadow; that intent is reused
        // below to build the popup twice.
        GalaxyStoreAppInstallPopup.launchInstallPopup(app, R.string.app_name, "com.example.weather");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GalaxyStoreAppInstallPopup.class.getName(), started.getComponent().getClassName());

        Activity install = Robolectric.buildActivity(GalaxyStoreAppInstallPopup.class, started).setup().get();
        assertEquals("To use this, install Astro.",
                ((TextView) install.findViewById(R.id.app_install_popup_message)).getText().toString());
        // Install must open the store's product page for the package passed to launchInstallPopup,
        // then finish.
        install.findViewById(R.id.app_install_popup_install).performClick();
        Intent store = shadowOf(install).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("samsungapps://ProductDetail/com.example.weather", store.getDataString());
        assertTrue(install.isFinishing());

        // A second popup built from the same intent checks the cancel button: nothing is started,
        // yet the popup still finishes.
        Activity cancel = Robolectric.buildActivity(GalaxyStoreAppInstallPopup.class, started).setup().get();
        cancel.findViewById(R.id.app_install_popup_cancel).performClick();
        assertNull(shadowOf(cancel).getNextStartedActivity());
        assertTrue(cancel.isFinishing());

        // Without the launch extras the popup finishes in onCreate and its layout is never
        // inflated, so the message view is not found.
        Activity noExtra = Robolectric.buildActivity(GalaxyStoreAppInstallPopup.class,
                new Intent(app, GalaxyStoreAppInstallPopup.class)).create().get();
        assertTrue(noExtra.isFinishing());
        assertNull(noExtra.findViewById(R.id.app_install_popup_message));
    }

    @Test public void instanceRemovedBroadcastForgetsTheInstance() {
        // Stores an instance id and starts interactive mode, so the removal broadcast has state to
        // clear.
        HostEnvironment host = new HostEnvironment(app);
        host.setInstanceId("instance-7");
        host.startInteractive();

        // Another action reaching the receiver is only logged.
        new com.samsung.android.watch.watchface.receiver.InstanceRemovedReceiver()
                .onReceive(app, new Intent("com.example.OTHER"));
        // A fresh HostEnvironment reads the stored id back, showing that the unrelated action left
        // it in place.
        assertEquals("instance-7", new HostEnvironment(app).getInstanceId().getValue());

        // Sending through the application reaches the receiver declared in the manifest; idling
        // lets the delivery run.
        app.sendBroadcast(new Intent("com.google.wear.services.watchface.action.INSTANCE_REMOVED"));
        idle();
        // After removal the id falls back to the default, the ambient check stops, and the host's
        // preferences are empty.
        assertEquals(HostEnvironment.DEFAULT_INSTANCE_ID, new HostEnvironment(app).getInstanceId().getValue());
        assertFalse(AmbientCheck.isRunning(app));
        assertTrue(host.getPreferences().getAll().isEmpty());
    }
}
