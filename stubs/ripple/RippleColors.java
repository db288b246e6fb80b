// Stand-in for the material library's ripple colour helper (RippleUtils), not served under this
// name.
package ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;

public final class RippleColors {
    /**
     * The colour a framework RippleDrawable takes: it picks the colour for each state itself, so
     * only a missing colour needs replacing, with transparent (no ripple).
     */
    public static ColorStateList convert(ColorStateList rippleColor) {
        return rippleColor != null ? rippleColor : ColorStateList.valueOf(Color.TRANSPARENT);
    }
}
