package c1;

import com.samsung.android.watch.watchface.astro.R;

/** Drawable alias SeslwIndicator reads: a page dot. */
public final class c_2 {
    public static final int a = R.drawable.seslw_indicator_dot;
}
