package f;

import com.samsung.android.watch.watchface.astro.R;

/** Attribute alias DeviceConfig reads: the theme's action bar style. */
public final class a {
    public static final int c = R.attr.actionBarStyle;
}
