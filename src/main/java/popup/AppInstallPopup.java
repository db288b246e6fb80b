package popup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.samsung.android.watch.watchface.astro.R;

import log.DebugLog;

/**
 * Asks the user to install the app named by the "extra_app_name_resource_id" extra (a string
 * resource id). Install opens getStoreIntent("extra_package_name") and finishes; cancel only
 * finishes. Without both extras there is nothing to offer, so it finishes at once.
 */
public abstract class AppInstallPopup extends Activity {
    private static final String TAG = "AppInstallPopup";

    /** The intent that opens the store's page of the package. */
    public abstract Intent getStoreIntent(String packageName);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        int appNameResId = intent.getIntExtra("extra_app_name_resource_id", 0);
        String packageName = intent.getStringExtra("extra_package_name");
        if (appNameResId == 0 || packageName == null) {
            DebugLog.warn(TAG, "missing extra, appNameResId:" + appNameResId + " packageName:" + packageName);
            finish();
            return;
        }
        setContentView(R.layout.app_install_popup);
        ((TextView) findViewById(R.id.app_install_popup_message)).setText(
                getString(R.string.app_install_popup_message, getString(appNameResId)));
        findViewById(R.id.app_install_popup_install).setOnClickListener(v -> {
            startActivity(getStoreIntent(packageName));
            finish();
        });
        findViewById(R.id.app_install_popup_cancel).setOnClickListener(v -> finish());
    }
}
