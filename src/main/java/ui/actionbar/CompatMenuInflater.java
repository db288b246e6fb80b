package ui.actionbar;

import android.content.Context;
import android.view.MenuInflater;

/**
 * Inflates menu XML into an action mode's menu, resolving resources with the given context
 * (the bar view's, so the bar's theme applies).
 */
public class CompatMenuInflater extends MenuInflater {
    public CompatMenuInflater(Context context) {
        super(context);
    }
}
