package session;

import environment.HostEnvironment;
import watchface.Watchface;

/**
 * A session is a span in which the face plays its hand animation (begin/end pair, nesting
 * allowed). A reload asked for during a session waits for its end, so the preview the system takes
 * then does not catch the hands mid-way; outside a session it happens at once. A reload is the
 * interactive face's reload request (its message 6: onReloadRequested and the preview update).
 *
 * The one instance exists before init and after release, so items may begin and end sessions in
 * any mode; a reload needs init's host.
 */
public final class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    public HostEnvironment host;
    public int depth = 0;
    public boolean reloadPending = false;

    private SessionManager() {}

    public static void init(HostEnvironment host) {
        INSTANCE.host = host;
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void begin() {
        depth++;
    }

    public void end() {
        if (depth > 0) {
            depth--;
        }
        if (depth == 0 && reloadPending) {
            reloadPending = false;
            reload();
        }
    }

    public void requestReload() {
        if (depth > 0) {
            reloadPending = true;
        } else {
            reload();
        }
    }

    private void reload() {
        Watchface face = Watchface.interactiveInstance;
        if (host != null && face != null && face.handler != null) {
            face.handler.sendEmptyMessage(6);
        }
    }

    public static void release() {
        INSTANCE.host = null;
        INSTANCE.depth = 0;
        INSTANCE.reloadPending = false;
    }
}
