package util;

import android.content.Context;
import android.os.Handler;

/**
 * Runs a face's reload once on the main thread, {@link #DELAY_MS} after a face that found none
 * running starts, so the first start has settled.
 */
public final class ReloadScheduler {
    public static final long DELAY_MS = 1000;

    private ReloadScheduler() {}

    public static void schedule(Context context, Runnable reload) {
        new Handler(context.getMainLooper()).postDelayed(reload, DELAY_MS);
    }
}
