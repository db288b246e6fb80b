// Stand-in for the local broadcast manager under the shortened name the app's code uses
// (a.b(context) gets it, d(intent) sends). It hands on to androidx's LocalBroadcastManager.
package i1;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class a {
    private final LocalBroadcastManager manager;

    private a(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    /** The local broadcast manager of the context's application. */
    public static a b(Context context) {
        return new a(LocalBroadcastManager.getInstance(context));
    }

    /** Sends the intent to the receivers registered locally; true if any matched. */
    public boolean d(Intent intent) {
        return manager.sendBroadcast(intent);
    }
}
