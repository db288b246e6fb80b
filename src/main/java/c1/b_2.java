package c1;

import com.samsung.android.watch.watchface.astro.R;

/** Dimension alias SeslwIndicator reads: the dots' inset from the screen edge. */
public final class b_2 {
    public static final int a = R.dimen.seslw_indicator_edge_margin;
}
