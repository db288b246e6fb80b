// Stand-in for the watch's display-offload service (Wear OS, com.google.android.clockwork.ambient):
// the device's display draws and turns the sent layout while the processor sleeps. Here the
// manager keeps the last layout it was sent, so a try can read it, and answers through the
// callbacks; clearing drops it.
package com.google.android.clockwork.ambient;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.concurrent.Executor;

public class DisplayOffloadManager {
    /** Failure code for a send without a layout. */
    public static final int ERROR_NO_LAYOUT = 1;

    private static DisplayOffloadManager instance;

    private Bundle layout;
    private int sendCount;

    public static synchronized DisplayOffloadManager instance() {
        if (instance == null) {
            instance = new DisplayOffloadManager();
        }
        return instance;
    }

    /**
     * Takes the layout the display shows from now on. The answer goes to callbacks, run on
     * executor, or on the calling thread when executor is null.
     */
    public synchronized void sendWatchFaceLayout(Context context, Bundle layout, int flags,
            ISendLayoutCallbacks callbacks, Executor executor) throws RemoteException {
        if (layout != null) {
            this.layout = layout;
            this.sendCount++;
        }
        if (callbacks == null) {
            return;
        }
        Runnable answer = layout != null ? callbacks::onSendLayoutSucceeded
                : () -> callbacks.onSendLayoutFailure(ERROR_NO_LAYOUT, "no layout");
        if (executor != null) {
            executor.execute(answer);
        } else {
            answer.run();
        }
    }

    /** The display stops showing the layout. */
    public synchronized void clearWatchFaceLayout() {
        this.layout = null;
    }

    /** The layout the display shows, null when none was sent or it was cleared. */
    public synchronized Bundle getLayout() {
        return layout;
    }

    /** How many layouts were taken so far. */
    public synchronized int getSendCount() {
        return sendCount;
    }
}
