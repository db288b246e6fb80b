package g;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/** Shared interpolators. */
public final class a {
    /** Eases out: fast at first, slowing to the end (SeslwIndicator's dot fade-out). */
    public static final Interpolator e = new DecelerateInterpolator();
}
