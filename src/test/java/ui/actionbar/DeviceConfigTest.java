/*
 * Checks that DeviceConfig.from reads action bar heights and a screen size class from a context's
 * theme and resources, under two screen-size qualifiers, one with the action bar theme applied and
 * one without.
 */
package ui.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ContextThemeWrapper;

import com.samsung.android.watch.watchface.astro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DeviceConfigTest {
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void valuesComeFromResources() {
        DeviceConfig config = DeviceConfig.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Astro_ActionBar));
        assertFalse(config.hasEmbeddedTabs());
        // The style's 56 dp, capped at 48 dp without embedded tabs; xhdpi is 2 px a dp.
        assertEquals(96, config.getActionBarHeight());
        // 80 px at xhdpi's 2 px a dp is 40 dp.
        assertEquals(80, config.getActionBarStackedHeight());
        // A 411 by 891 dp screen is expected to fall in size class 3.
        assertEquals(3, config.getScreenSizeClass());
    }

    @Test
    @Config(qualifiers = "w320dp-h320dp")
    public void unthemedHeightIsZeroAndSmallScreenIsClassTwo() {
        DeviceConfig config = DeviceConfig.from(RuntimeEnvironment.getApplication());
        // The application context has no action bar theme applied, so the height comes out as 0.
        assertEquals(0, config.getActionBarHeight());
        assertEquals(2, config.getScreenSizeClass());
    }
}
