/*
 * Checks that DisplayState tells its listeners only about real changes to any of its four states,
 * reporting them in the order they were made. It also checks that adding the same listener twice
 * still gives one call per change, and that a single removal stops all further calls.
 */
package environment;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class DisplayStateTest {
    @Test
    public void listenersAreToldOnlyOfChanges() {
        DisplayState state = new DisplayState();
        ArrayList<Object> heard = new ArrayList<>();
        DisplayState.StateListener listener = new DisplayState.StateListener() {
            @Override public void onVisibilityStateChanged(DisplayState.VisibilityState s) { heard.add(s); }
            @Override public void onLockStateChanged(DisplayState.LockState s) { heard.add(s); }
            @Override public void onAmbientStateChanged(DisplayState.AmbientState s) { heard.add(s); }
            @Override public void onPreviewStateChanged(DisplayState.PreviewState s) { heard.add(s); }
        };
        state.addListener(listener);
        // The listener is added a second time; the five entries expected below show that each
        // change is still heard once, not twice.
        state.addListener(listener);

        // The starting values: invisible, unlocked, not ambient, not in preview.
        state.setVisibilityState(DisplayState.VisibilityState.INVISIBLE);
        state.setLockState(DisplayState.LockState.UNLOCKED);
        state.setAmbientState(DisplayState.AmbientState.NORMAL);
        state.setPreviewState(DisplayState.PreviewState.NORMAL);
        // Setting each state to the value it already holds is not a change, so nothing is heard.
        assertEquals(0, heard.size());

        state.setVisibilityState(DisplayState.VisibilityState.VISIBLE);
        // The repeated VISIBLE is ignored, and so is the second AMBIENT below.
        state.setVisibilityState(DisplayState.VisibilityState.VISIBLE);
        state.setLockState(DisplayState.LockState.LOCKED);
        state.setAmbientState(DisplayState.AmbientState.AMBIENT);
        state.setAmbientState(DisplayState.AmbientState.AMBIENT);
        state.setPreviewState(DisplayState.PreviewState.PREVIEW);
        state.setAmbientState(DisplayState.AmbientState.NORMAL);
        // One entry per actual change, in call order, with all four listener methods writing to
        // the same list.
        assertEquals(java.util.List.of(DisplayState.VisibilityState.VISIBLE,
                DisplayState.LockState.LOCKED, DisplayState.AmbientState.AMBIENT,
                DisplayState.PreviewState.PREVIEW, DisplayState.AmbientState.NORMAL), heard);
        assertEquals(DisplayState.AmbientState.NORMAL, state.getAmbientState());

        // One removal is enough despite the double add, so the lock change after it reaches no
        // one.
        state.removeListener(listener);
        state.setLockState(DisplayState.LockState.UNLOCKED);
        assertEquals(5, heard.size());
    }
}
