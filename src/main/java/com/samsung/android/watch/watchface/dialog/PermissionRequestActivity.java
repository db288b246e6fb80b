/*
 * Gates a caller on a set of runtime permissions by checking which are missing, asking the system
 * for them, or showing a settings dialog when one has been revoked with "don't ask again". The
 * mIsAlreadyCheck flag links onCreate and onResume so that at most one path starts the system
 * request. Every outcome, from the permission result, the settings dialog or the back key, ends in
 * redirect, finish or finishAffinity.
 */
package com.samsung.android.watch.watchface.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import util.PermissionDialogs;
import util.PermissionUtils;

import java.util.Arrays;

import log.DebugLog;

/**
 * Requests the permissions named in the "Permissions" extra. If all end up granted, it sends
 * PERMISSION_REQUEST_ACTIVITY_RESULT_BROADCAST, sets RESULT_OK and finishes. Otherwise it finishes
 * without the broadcast.
 */
public class PermissionRequestActivity extends Activity {
    private static final String TAG = "PermissionRequestActivity";
    /**
     * Read from the intent in onCreate but not used by any other method here.
     */
    public String callingActivity;
    /**
     * Defaults to -1 when the extra is absent; it is only passed to the settings dialog for its
     * text.
     */
    public int callingActivityNameId;
    public String[] permissions;
    public AlertDialog dialog;
    /**
     * Becomes true once a system permission request has been issued or skipped as unneeded, so
     * later onResume calls do nothing.
     */
    public boolean mIsAlreadyCheck = false;
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override // android.content.DialogInterface.OnCancelListener
        public final void onCancel(DialogInterface dialogInterface) {
            PermissionRequestActivity.this.onDialogCancelled(dialogInterface);
        }
    };
    public DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override // android.content.DialogInterface.OnClickListener
        public final void onClick(DialogInterface dialogInterface, int which) {
            PermissionRequestActivity.this.onDialogClicked(dialogInterface, which);
        }
    };

    /**
     * Both dialog outcomes close the dialog and then the whole task affinity, so the caller gets
     * no broadcast.
     */
    private void onDialogCancelled(DialogInterface dialogInterface) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        finishAffinity();
    }

    /**
     * Every button behaves the same way, whatever `which` is.
     */
    private void onDialogClicked(DialogInterface dialogInterface, int which) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        finishAffinity();
    }

    /**
     * The local broadcast stays inside this app's process. Callers learn of success either from it
     * or from the RESULT_OK activity result.
     */
    public final void redirect() {
        DebugLog.debug(TAG, "redirect()");
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("PERMISSION_REQUEST_ACTIVITY_RESULT_BROADCAST"));
        setResult(RESULT_OK);
        finish();
    }

    public final void tryRequestPermission() {
        DebugLog.debug(TAG, "tryRequestPermission()");
        // Only the permissions still denied are considered, so anything granted in Settings
        // meanwhile drops out here.
        String[] missingPermissions = PermissionUtils.getMissingPermissions(getApplicationContext(), this.permissions);
        if (missingPermissions.length == 0) {
            redirect();
            return;
        }
        boolean isPermissionRevokedByUserFixed = false;
        for (String permission : missingPermissions) {
            // All missing permissions are scanned without stopping early. One user-fixed
            // revocation is enough to switch to the settings dialog.
            if (getPackageManager().semIsPermissionRevokedByUserFixed(permission, getPackageName())) {
                isPermissionRevokedByUserFixed = true;
            }
        }
        if (isPermissionRevokedByUserFixed) {
            DebugLog.error(TAG, "#### isPermissionRevokedByUserFixed");
            // Closes any earlier dialog before replacing the reference, so repeated resumes never
            // stack two dialogs.
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            this.dialog = PermissionDialogs.showPermissionSettingsDialog(this, this.callingActivityNameId, missingPermissions, this.cancelListener, this.clickListener);
            // mIsAlreadyCheck stays false here, so returning from Settings resumes the activity
            // and runs this check again. If everything is granted by then, redirect follows.
            return;
        }
        this.mIsAlreadyCheck = true;
        // The request code 1 must match the check in onRequestPermissionsResult.
        requestPermissions(missingPermissions, 1);
    }

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        this.permissions = intent.getStringArrayExtra("Permissions");
        this.callingActivity = intent.getStringExtra("CallingActivity");
        this.callingActivityNameId = intent.getIntExtra("CallingActivityNameId", -1);
        // Without the extra there is nothing to check, so the activity ends without a result or
        // broadcast.
        if (this.permissions == null) {
            DebugLog.debug(TAG, "intentMissingPermission is null");
            finish();
            return;
        }
        boolean isPermissionRevokedByUserFixed = false;
        // This checks every requested permission, not only the missing ones as
        // tryRequestPermission does.
        for (String permission : this.permissions) {
            if (getPackageManager().semIsPermissionRevokedByUserFixed(permission, getPackageName())) {
                isPermissionRevokedByUserFixed = true;
            }
        }
        DebugLog.debug(TAG, "mIsAlreadyCheck : " + this.mIsAlreadyCheck + ", isPermissionRevokedByUserFixed : " + isPermissionRevokedByUserFixed);
        if (isPermissionRevokedByUserFixed) {
            // Returning early leaves mIsAlreadyCheck false, so the onResume that follows calls
            // tryRequestPermission, and that shows the settings dialog.
            return;
        }
        // This is set before the request, so the onResume right after onCreate, and the one after
        // the system dialog closes, do not request a second time.
        this.mIsAlreadyCheck = true;
        String[] missingPermissions = PermissionUtils.getMissingPermissions(getApplicationContext(), this.permissions);
        if (missingPermissions.length == 0) {
            DebugLog.debug(TAG, "missingPermissions.length == 0");
            redirect();
        } else {
            DebugLog.debug(TAG, "call requestPermissions");
            requestPermissions(missingPermissions, 1);
        }
    }

    @Override // android.app.Activity
    public void onRequestPermissionsResult(int requestCode, String[] requestedPermissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requestedPermissions, grantResults);
        if (requestCode != 1) {
            return;
        }
        DebugLog.info(TAG, "grantResults:" + Arrays.toString(grantResults));
        // An empty grantResults array means the request was interrupted, and it is treated like a
        // denial.
        if (grantResults.length <= 0 || !PermissionUtils.isAllGranted(grantResults)) {
            finish();
            DebugLog.info(TAG, "request was cancelled or denied!!");
        } else {
            redirect();
        }
    }

    @Override // android.app.Activity
    public void onResume() {
        super.onResume();
        DebugLog.debug(TAG, "onResume - mIsAlreadyCheck = " + this.mIsAlreadyCheck);
        if (this.mIsAlreadyCheck) {
            return;
        }
        tryRequestPermission();
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        // Backing out closes this activity together with the activities below it in the task that
        // share its affinity, not just this screen.
        finishAffinity();
    }
}
