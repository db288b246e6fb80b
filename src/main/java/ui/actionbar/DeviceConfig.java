/*
 * Answers action-bar layout questions from a Context: whether the legacy SDK is targeted, half the
 * screen width, bar heights, whether tabs are embedded, and a screen size class from 2 to 5. Each
 * call reads the current resources and configuration; nothing is cached.
 */
package ui.actionbar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;

import com.samsung.android.watch.watchface.astro.R;

public class DeviceConfig {
    public Context context;

    public DeviceConfig(Context context) {
        this.context = context;
    }

    public static DeviceConfig from(Context context) {
        return new DeviceConfig(context);
    }

    public boolean targetsLegacySdk() {
        // True only when the app targets an API level below Ice Cream Sandwich (14).
        return context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public int getHalfScreenWidth() {
        // Integer division rounds down, for example 361 px gives 180.
        return context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    public int getActionBarStackedHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.action_bar_stacked_height);
    }

    public boolean hasEmbeddedTabs() {
        return context.getResources().getBoolean(R.bool.action_bar_embed_tabs);
    }

    public int getActionBarHeight() {
        TypedArray styledAttrs = context.obtainStyledAttributes(null,
                R.styleable.ActionBar, R.attr.actionBarStyle, 0);

        // Taken from the actionBarStyle height, with 0 when it is unset.
        int height = styledAttrs.getLayoutDimension(R.styleable.ActionBar_height, 0);
        Resources res = context.getResources();
        if (!hasEmbeddedTabs()) {
            // Without embedded tabs, the height is capped, for example a style height of 64
            // against a max of 56 gives 56.
            height = Math.min(height, res.getDimensionPixelSize(R.dimen.action_bar_max_height));
        }
        // The TypedArray is recycled after reading, as Android requires.
        styledAttrs.recycle();
        return height;
    }

    public boolean shouldShowHomeUp() {
        // Always true, whatever the context.
        return true;
    }

    public int getScreenSizeClass() {
        final Configuration config = context.getResources().getConfiguration();
        int screenWidthDp = config.screenWidthDp;
        int screenHeightDp = config.screenHeightDp;

        // Class 5 for large screens, for example 640 by 400 dp, since the width is over 600.
        if (config.smallestScreenWidthDp > 600 || screenWidthDp > 600
                || (screenWidthDp > 960 && screenHeightDp > 720)
                || (screenWidthDp > 720 && screenHeightDp > 960)) {
            return 5;
        }

        // A width of 500 to 600 dp, for example 540, gives class 4.
        if (screenWidthDp >= 500 || (screenWidthDp > 640 && screenHeightDp > 480)
                || (screenWidthDp > 480 && screenHeightDp > 640)) {
            return 4;
        }

        // Widths of 360 to 499 dp give 3, for example 360; anything narrower gives 2.
        if (screenWidthDp >= 360) {
            return 3;
        }

        return 2;
    }
}
