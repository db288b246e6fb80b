package util;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Watches the setting that hides private information on the lock screen
 * (Settings.Secure {@link #SETTING}: 1 or unset shows it, 0 hides it) and runs onChange on the
 * main thread when it changes.
 */
public class HideInformationController {
    public static final String SETTING = "lock_screen_allow_private_notifications";

    public enum HideInformationState { SHOW, HIDE }

    private final Context context;
    private final ContentObserver observer;

    public HideInformationController(Context context, Runnable onChange) {
        this.context = context;
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                onChange.run();
            }
        };
    }

    public void register() {
        Uri uri = Settings.Secure.getUriFor(SETTING);
        context.getContentResolver().registerContentObserver(uri, false, observer);
    }

    public void unregister() {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    public HideInformationState getState() {
        return Settings.Secure.getInt(context.getContentResolver(), SETTING, 1) != 0
                ? HideInformationState.SHOW : HideInformationState.HIDE;
    }
}
