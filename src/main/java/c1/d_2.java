package c1;

import com.samsung.android.watch.watchface.astro.R;

/** Id aliases SeslwIndicator finds in its layout: a, the background view; b, the ConstraintLayout that holds the dots. */
public final class d_2 {
    public static final int a = R.id.seslw_indicator_background;
    public static final int b = R.id.seslw_indicator_dots;
}
