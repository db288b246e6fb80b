package f0;

import android.content.Context;

/** Resource helpers. */
public final class a {
    /** The colour of a colour resource, as the context's theme gives it. */
    public static int b(Context context, int colorRes) {
        return context.getColor(colorRes);
    }
}
