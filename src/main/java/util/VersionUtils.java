package util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class VersionUtils {
    private VersionUtils() {}

    /** The versionName of the app's own package, or "" if the package manager can't tell. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
