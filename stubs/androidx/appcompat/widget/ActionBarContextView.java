// Stand-in for appcompat's androidx.appcompat.widget.ActionBarContextView, which needs appcompat's
// theme and resources. The framework's own bar, com.android.internal.widget.ActionBarContextView,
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
}
