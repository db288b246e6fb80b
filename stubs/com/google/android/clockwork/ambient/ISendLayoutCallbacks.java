// Stand-in for the watch's display-offload service (Wear OS, com.google.android.clockwork.ambient):
// the callbacks through which the service answers a sent layout.
package com.google.android.clockwork.ambient;

public interface ISendLayoutCallbacks {
    void onSendLayoutFailure(int code, String message);

    void onSendLayoutSucceeded();
}
