package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.samsung.android.watch.watchface.astro.R;

public final class PermissionDialogs {
    private PermissionDialogs() {}

    /**
     * Shows a dialog naming the feature (callingActivityNameId, or the app's label when it is -1)
     * and the missing permissions, for permissions that can no longer be requested. Its settings
     * button opens the app's settings page; every button then goes to clickListener, and
     * cancelling goes to cancelListener.
     */
    public static AlertDialog showPermissionSettingsDialog(final Activity activity, int callingActivityNameId,
            String[] missing, DialogInterface.OnCancelListener cancelListener,
            final DialogInterface.OnClickListener clickListener) {
        PackageManager pm = activity.getPackageManager();
        StringBuilder labels = new StringBuilder();
        for (String permission : missing) {
            CharSequence label = permission;
            try {
                label = pm.getPermissionInfo(permission, 0).loadLabel(pm);
            } catch (PackageManager.NameNotFoundException e) {
                // Unknown to the package manager: its name is shown.
            }
            if (labels.length() > 0) {
                labels.append(", ");
            }
            labels.append(label);
        }
        CharSequence feature = (callingActivityNameId != -1)
                ? activity.getString(callingActivityNameId)
                : activity.getApplicationInfo().loadLabel(pm);

        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle(R.string.permission_settings_title);
        dialog.setMessage(activity.getString(R.string.permission_settings_message, feature, labels));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.permission_settings_button),
                (d, which) -> {
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null)));
                    clickListener.onClick(d, which);
                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.permission_cancel_button),
                clickListener);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
