package f;

import com.samsung.android.watch.watchface.astro.R;

/** Styleable alias DeviceConfig reads: the action bar style's attributes, and j, the index of its height. */
public final class j_2 {
    public static final int[] a = R.styleable.ActionBar;
    public static final int j = R.styleable.ActionBar_height;
}
