/*
 * Checks that a ContextActionMode passes its title and custom view to the bar it was given and
 * reads its subtitle and custom view back. An action on one of its menu items reaches the
 * callback's onActionItemClicked with the mode itself as the source. However often finish is
 * called, the callback's onDestroyActionMode runs once.
 */
package ui.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContextActionModeTest {
    @Test
    public void modeReachesBarAndCallback() {
        Context context = RuntimeEnvironment.getApplication();
        ActionBarContextView bar = new ActionBarContextView(context);
        List<String> calls = new ArrayList<>();
        // Holds the mode the callback was handed, so it can be compared with the mode itself.
        ActionMode[] source = new ActionMode[1];
        ContextActionMode mode = new ContextActionMode(context, bar, new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode m, Menu menu) {
                return true;
            }

            public boolean onPrepareActionMode(ActionMode m, Menu menu) {
                return true;
            }

            public boolean onActionItemClicked(ActionMode m, MenuItem item) {
                calls.add("click " + item.getItemId());
                source[0] = m;
                return true;
            }

            public void onDestroyActionMode(ActionMode m) {
                calls.add("destroy");
            }
        }, false);

        mode.setTitle("Edit");
        mode.setSubtitle("2 selected");
        View custom = new View(context);
        mode.setCustomView(custom);
        // The title is read from the bar, which shows setTitle reached it; the subtitle is read
        // back from the mode.
        assertEquals("Edit", bar.getTitle().toString());
        assertEquals("2 selected", mode.getSubtitle().toString());
        // setCustomView makes the bar the view's parent.
        assertSame(bar, custom.getParent());
        assertSame(custom, mode.getCustomView());

        MenuItem delete = mode.getMenu().add(0, 7, 0, "Delete");
        // Item id 7 is added through getMenu; performItemAction on the package-visible menu field
        // is expected to return true and record "click 7".
        assertTrue(mode.menu.performItemAction(delete, 0));
        mode.finish();
        // The second finish adds no second "destroy" to the calls.
        mode.finish();
        assertSame(mode, source[0]);
        assertEquals(List.of("click 7", "destroy"), calls);
    }
}
