package item;

import android.animation.Animator;
import android.content.Context;

import com.samsung.android.watch.watchface.widget.FaceWidget;

import java.util.ArrayList;

import environment.DisplayState;
import environment.HostEnvironment;
import mode.WatchfaceMode;
import util.IndentedWriter;

/**
 * One part of the face: it owns a widget that Watchface adds to its root, and hears the face's
 * state changes through the hooks below.
 *
 * The state queries read the host's DisplayState, which Watchface has already updated when it
 * calls a hook; so they hold even in an override that does not call super (AstroHandsItem's
 * onPreviewModeChanged, AstroBackgroundItem's onVisibilityChanged).
 */
public class FaceItem {
    public final HostEnvironment host;
    /** The host as a Context, for loading assets. */
    public final Context context;
    public final String name;
    public final WatchfaceMode watchfaceMode;
    public FaceWidget widget;

    public FaceItem(HostEnvironment host, String name, WatchfaceMode mode) {
        this.host = host;
        this.context = host;
        this.name = name;
        this.watchfaceMode = mode;
    }

    /** Creates the item's widget, then lets the item build itself in onCreate. */
    public final void init() {
        createFaceWidget();
        onCreate();
    }

    public final void destroy() {
        onDestroy();
    }

    /** The item's widget, created on first call; later calls return the same one. */
    public FaceWidget createFaceWidget() {
        if (widget == null) {
            widget = new FaceWidget(name);
        }
        return widget;
    }

    public FaceWidget getWidget() {
        return widget;
    }

    /** The top of the item's own widgets: the widget Watchface adds to the face. */
    public FaceWidget getRootWidget() {
        return widget;
    }

    public void onCreate() {}

    public void onDestroy() {}

    // Hooks Watchface calls on every item.

    /**
     * @param animate    whether the face is visible, so the change may be animated
     * @param animators  where the item adds animators to play together; null when not animating
     */
    public void onAmbientModeChanged(boolean ambient, boolean animate, ArrayList<Animator> animators) {}

    public void onPreviewModeChanged(boolean preview) {}

    public void onVisibilityChanged(boolean visible) {}

    public void onLockChanged(boolean locked) {}

    public void onLocaleChanged() {}

    /** The ambient animation was cancelled before its end. */
    public void onAmbientAnimationStopped() {}

    // Hooks nothing in the frame calls; an item may call or override them.

    public void refresh() {}

    public void onModeChanged(boolean preview) {}

    // State

    public boolean isAmbient() {
        return host.getDisplayState().getAmbientState() == DisplayState.AmbientState.AMBIENT;
    }

    public boolean isPreviewMode() {
        return host.getDisplayState().getPreviewState() == DisplayState.PreviewState.PREVIEW;
    }

    public boolean isVisible() {
        return host.getDisplayState().getVisibilityState() == DisplayState.VisibilityState.VISIBLE;
    }

    /** Live on screen: visible, interactive (not ambient) and showing the real time (not preview). */
    public boolean isActive() {
        return isVisible() && !isAmbient() && !isPreviewMode();
    }

    public void dump(IndentedWriter out) {
        out.println(name + " mode:" + watchfaceMode + " visible:" + isVisible()
                + " ambient:" + isAmbient() + " preview:" + isPreviewMode()
                + " widget:" + (widget != null ? widget.getGeometry().toShortString() : null));
    }
}
