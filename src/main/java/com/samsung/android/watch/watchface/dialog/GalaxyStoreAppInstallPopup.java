/*
 * Opens an install prompt as its own activity, passing the app-name resource id and package name
 * as extras, and gives the inherited popup logic a store deep link for a given package.
 */
package com.samsung.android.watch.watchface.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import popup.AppInstallPopup;

public class GalaxyStoreAppInstallPopup extends AppInstallPopup {
    public static void launchInstallPopup(Context context, int appNameResId, String packageName) {
        Intent intent = new Intent(context, GalaxyStoreAppInstallPopup.class);
        // NEW_TASK lets this start from a non-activity context, and CLEAR_TOP brings an existing
        // instance of this popup forward instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("extra_app_name_resource_id", appNameResId);
        intent.putExtra("extra_package_name", packageName);
        context.startActivity(intent);
    }

    @Override // popup.AppInstallPopup
    public Intent getStoreIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/" + packageName));
    }
}
