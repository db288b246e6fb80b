package util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public final class PermissionUtils {
    private PermissionUtils() {}

    /** The permissions of the array that the app does not hold, in their order. */
    public static String[] getMissingPermissions(Context context, String[] permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    /** True if every result of a permission request is PERMISSION_GRANTED. */
    public static boolean isAllGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
