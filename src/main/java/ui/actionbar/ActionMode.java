/*
 * Abstract contextual action mode: subclasses supply the title, subtitle, custom view, menu and
 * finish behaviour, while the base keeps a caller tag and a title-optional flag. Callback lets the
 * owner create, prepare, handle clicks on, and tear down the mode.
 */
package ui.actionbar;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public abstract class ActionMode {
    /**
     * Holds any object for the caller; this class only stores and returns it.
     */
    public Object tag;

    /**
     * Stored here; subclasses may override the setter to forward the value as well.
     */
    public boolean titleOptional;

    public abstract void setTitle(CharSequence title);

    public abstract void setTitle(int resId);

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setSubtitleRes(int resId);

    public abstract void setCustomView(View view);

    public abstract void invalidate();

    public abstract boolean isUiFocusable();

    public abstract void finish();

    public abstract Menu getMenu();

    public abstract CharSequence getTitle();

    public abstract CharSequence getSubtitle();

    public abstract View getCustomView();

    public abstract MenuInflater getMenuInflater();

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return this.tag;
    }

    public void setTitleOptional(boolean titleOptional) {
        this.titleOptional = titleOptional;
    }

    public boolean isTitleOptional() {
        return titleOptional;
    }

    /**
     * Receives the mode together with its menu or the clicked item at each stage of the mode's
     * life.
     */
    public interface Callback {
        boolean onCreateActionMode(ActionMode mode, Menu menu);

        boolean onPrepareActionMode(ActionMode mode, Menu menu);

        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        void onDestroyActionMode(ActionMode mode);
    }
}
