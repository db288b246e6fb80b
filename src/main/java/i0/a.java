package i0;

import android.graphics.drawable.Drawable;

/** Drawable helpers. */
public final class a {
    /** A drawable that takes a tint; every framework drawable does, so it is the drawable itself. */
    public static Drawable l(Drawable drawable) {
        return drawable;
    }

    public static void h(Drawable drawable, int color) {
        drawable.setTint(color);
    }
}
