package f;

import com.samsung.android.watch.watchface.astro.R;

/** Bool alias DeviceConfig reads: whether tabs sit inside the action bar. */
public final class b_2 {
    public static final int a = R.bool.action_bar_embed_tabs;
}
