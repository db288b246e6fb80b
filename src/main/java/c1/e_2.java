package c1;

import com.samsung.android.watch.watchface.astro.R;

/** Layout alias SeslwIndicator inflates into itself. */
public final class e_2 {
    public static final int a = R.layout.seslw_indicator;
}
