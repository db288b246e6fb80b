package c1;

import com.samsung.android.watch.watchface.astro.R;

/** Colour alias SeslwIndicator reads: the tint of a dot in bezel mode. */
public final class a {
    public static final int a = R.color.seslw_indicator_bezel_dot;
}
