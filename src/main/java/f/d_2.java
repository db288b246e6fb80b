package f;

import com.samsung.android.watch.watchface.astro.R;

/** Dimension aliases DeviceConfig reads: a, the action bar's height limit without embedded tabs; b, the stacked bar's height. */
public final class d_2 {
    public static final int a = R.dimen.action_bar_max_height;
    public static final int b = R.dimen.action_bar_stacked_height;
}
