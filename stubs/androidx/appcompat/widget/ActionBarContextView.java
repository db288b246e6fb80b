// Stand-in for appcompat's androidx.appcompat.widget.ActionBarContextView (the served appcompat does
// not hold j() and l()). The framework's own bar, com.android.internal.widget.ActionBarContextView,
// shows the title, subtitle, custom view and overflow menu.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ActionBarContextView extends com.android.internal.widget.ActionBarContextView {
    public ActionBarContextView(Context context) {
        super(context);
    }

    public ActionBarContextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the bar takes focus (an action mode's isUiFocusable). */
    public boolean j() {
        return isFocusable();
    }

    /** After a menu mode change: shows the overflow menu. */
    public boolean l() {
        return showOverflowMenu();
    }
}
