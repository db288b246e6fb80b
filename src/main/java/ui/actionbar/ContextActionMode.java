/*
 * Action mode backed by an ActionBarContextView: the title, subtitle, custom view and
 * title-optional flag are forwarded to the view, and a MenuBuilder routes menu events to the
 * ActionMode.Callback. finish notifies the callback once, however often it is called.
 */
package ui.actionbar;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public class ContextActionMode extends ActionMode implements MenuBuilder.Callback {
    public Context context;
    public ActionBarContextView actionBarView;
    /**
     * Held weakly, so getCustomView returns null once the view is collected, or after it is set to
     * null.
     */
    public WeakReference<View> customViewRef;
    public ActionMode.Callback callback;
    public MenuBuilder menu;
    public boolean finished;
    /**
     * Stored from the constructor; no method here reads it.
     */
    public boolean floating;

    public ContextActionMode(Context context, ActionBarContextView view, ActionMode.Callback callback, boolean isFloating) {
        this.context = context;
        actionBarView = view;
        this.callback = callback;
        // Items without their own setting go to the bar when there is room.
        menu = new MenuBuilder(view.getContext())
                .setDefaultShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // This mode registers as the menu's callback so item selections reach onMenuItemSelected.
        menu.setCallback(this);
        floating = isFloating;
    }

    @Override
    public void setCustomView(View view) {
        actionBarView.setCustomView(view);
        // A null view clears the reference, so getCustomView then returns null.
        customViewRef = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public void setTitleOptional(boolean b) {
        super.setTitleOptional(b);
        // Keeps the base field and the view's setting in step.
        actionBarView.setTitleOptional(b);
    }

    @Override
    public void invalidate() {
        // Only asks the callback to prepare the menu again; its boolean result is ignored.
        callback.onPrepareActionMode(this, menu);
    }

    @Override
    public boolean isUiFocusable() {
        return actionBarView.isFocusable();
    }

    @Override
    public void finish() {
        // finished is never reset, so onDestroyActionMode runs at most once per mode.
        if (finished) {
            return;
        }
        finished = true;
        callback.onDestroyActionMode(this);
    }

    @Override
    public Menu getMenu() {
        return menu;
    }

    @Override
    public CharSequence getTitle() {
        return actionBarView.getTitle();
    }

    @Override
    public void setTitle(CharSequence title) {
        actionBarView.setTitle(title);
    }

    @Override
    public void setTitle(int resId) {
        // Resource strings are resolved with the constructor's context; the menu and the inflater
        // use the view's context.
        setTitle(context.getString(resId));
    }

    @Override
    public CharSequence getSubtitle() {
        return actionBarView.getSubtitle();
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        actionBarView.setSubtitle(subtitle);
    }

    @Override
    public View getCustomView() {
        return customViewRef != null ? customViewRef.get() : null;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // A new inflater is created on every call.
        return new CompatMenuInflater(actionBarView.getContext());
    }

    @Override
    public void setSubtitleRes(int resId) {
        setSubtitle(context.getString(resId));
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        return callback.onActionItemClicked(this, item);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        // Prepares the menu again, then opens the overflow menu.
        invalidate();
        actionBarView.showOverflowMenu();
    }
}
