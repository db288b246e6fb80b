/*
 * Holds the four display states and tells registered listeners of each real change. Setters
 * compare first, so listeners hear only transitions. Each field is written before any listener
 * runs, so getters called from a callback already return the new value.
 */
package environment;

import util.IndentedWriter;

import java.util.ArrayList;

/**
 * What the system last said about the display: visibility, lock, ambient and preview. A set that
 * changes a value tells every listener; setting the value already held tells no one.
 */
public class DisplayState {
    public enum VisibilityState { VISIBLE, INVISIBLE }
    public enum LockState { LOCKED, UNLOCKED }
    public enum AmbientState { AMBIENT, NORMAL }
    public enum PreviewState { PREVIEW, NORMAL }

    /**
     * Each method hears only its own state's changes, always with the value just set.
     */
    public interface StateListener {
        void onVisibilityStateChanged(VisibilityState state);
        void onLockStateChanged(LockState state);
        void onAmbientStateChanged(AmbientState state);
        void onPreviewStateChanged(PreviewState state);
    }

    // A face starts unseen, unlocked, interactive and not in preview.
    private VisibilityState visibilityState = VisibilityState.INVISIBLE;
    private LockState lockState = LockState.UNLOCKED;
    private AmbientState ambientState = AmbientState.NORMAL;
    private PreviewState previewState = PreviewState.NORMAL;

    private final ArrayList<StateListener> listeners = new ArrayList<>();

    public void addListener(StateListener listener) {
        // Adding the same listener twice is ignored, so each listener hears a change once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added does nothing. A listener removed during a broadcast
     * still hears that broadcast, because it is in the copy.
     */
    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    // Listeners are told from a copy, so one may remove itself while being told.

    public void setVisibilityState(VisibilityState state) {
        if (state != visibilityState) {
            // The field is written before listeners run, and the other setters keep the same
            // order.
            visibilityState = state;
            for (StateListener listener : new ArrayList<>(listeners)) {
                listener.onVisibilityStateChanged(state);
            }
        }
    }

    public void setLockState(LockState state) {
        if (state != lockState) {
            lockState = state;
            for (StateListener listener : new ArrayList<>(listeners)) {
                listener.onLockStateChanged(state);
            }
        }
    }

    public void setAmbientState(AmbientState state) {
        // AMBIENT set twice in a row tells listeners only the first time; NORMAL then AMBIENT
        // tells them twice.
        if (state != ambientState) {
            ambientState = state;
            for (StateListener listener : new ArrayList<>(listeners)) {
                listener.onAmbientStateChanged(state);
            }
        }
    }

    public void setPreviewState(PreviewState state) {
        if (state != previewState) {
            previewState = state;
            for (StateListener listener : new ArrayList<>(listeners)) {
                listener.onPreviewStateChanged(state);
            }
        }
    }

    public VisibilityState getVisibilityState() {
        return visibilityState;
    }

    public LockState getLockState() {
        return lockState;
    }

    public AmbientState getAmbientState() {
        return ambientState;
    }

    public PreviewState getPreviewState() {
        return previewState;
    }

    /**
     * Writes one line with all four current states.
     */
    public void dump(IndentedWriter out) {
        out.println("DisplayState: visibility:" + visibilityState + " lock:" + lockState
                + " ambient:" + ambientState + " preview:" + previewState);
    }
}
