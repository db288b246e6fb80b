// Compile-time declarations of the PackageManager members the project calls, including the maker's
// semIsPermissionRevokedByUserFixed. The build deletes this class after compiling, so Robolectric loads the
// framework's own android.content.pm.PackageManager, which lacks that member.
package android.content.pm;

import android.util.AndroidException;

public abstract class PackageManager {
    public static final int GET_META_DATA = 0x00000080;
    public static final int PERMISSION_GRANTED = 0;

    public static class NameNotFoundException extends AndroidException {
    }

    public abstract ApplicationInfo getApplicationInfo(String packageName, int flags) throws NameNotFoundException;

    public abstract boolean hasSystemFeature(String featureName);

    public abstract PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException;

    public abstract PermissionInfo getPermissionInfo(String permName, int flags) throws NameNotFoundException;

    public abstract boolean semIsPermissionRevokedByUserFixed(String permission, String packageName);
}
