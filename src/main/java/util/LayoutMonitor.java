/*
 * Keeps one ContentObserver on the 12/24 hour setting while registered and fans each change out to
 * a listener list that can change independently of registration; register and unregister should be
 * paired, and listeners added before or after registration are all called on the next change.
 */
package util;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;

/**
 * Watches the 12/24 hour time format setting and tells its listeners, on the main thread, when
 * it changes.
 */
public class LayoutMonitor {
    public interface Listener {
        void onTimeFormatChanged();
    }

    private final Context context;
    private final ArrayList<Listener> listeners = new ArrayList<>();
    /**
     * The same observer object is passed to register and unregister, so unregister removes exactly
     * what register added.
     */
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            // A copy, so a listener may remove itself.
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onTimeFormatChanged();
            }
        }
    };

    public LayoutMonitor(Context context) {
        this.context = context;
    }

    public void register() {
        // The false argument limits the observer to this setting's own URI, not URIs beneath it.
        Uri uri = Settings.System.getUriFor(Settings.System.TIME_12_24);
        context.getContentResolver().registerContentObserver(uri, false, observer);
    }

    public void unregister() {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    public void addListener(Listener listener) {
        // Duplicates are kept: a listener added twice is called twice per change, and each
        // removeListener drops only one of its entries.
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
