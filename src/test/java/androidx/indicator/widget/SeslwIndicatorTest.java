/*
 * Checks that a new indicator hosts its background and dots views as direct children. It also
 * checks that turning on the bezel drawable records BEZEL as the mode and TOUCH as the previous
 * one. Finally, switching to the linear type caps the dots at seven and sets the bezel flag back
 * to false.
 */
package androidx.indicator.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SeslwIndicatorTest {
    @Test
    public void inflatesSwitchesBezelAndShape() {
        SeslwIndicator indicator = new SeslwIndicator(RuntimeEnvironment.getApplication(), null);
        assertSame(indicator, indicator.backgroundView.getParent());
        assertSame(indicator, indicator.dotsLayout.getParent());

        indicator.setBezelDrawable(true);
        assertEquals(SeslwIndicator.Mode.BEZEL, indicator.mode);
        assertEquals(SeslwIndicator.Mode.TOUCH, indicator.previousMode);
        assertEquals(Boolean.TRUE, indicator.state.bezel);

        indicator.setType(SeslwIndicator.Type.LINEAR);
        assertEquals(SeslwIndicator.Type.LINEAR, indicator.state.type);
        assertEquals(7, indicator.getMaxDotCount());
        assertEquals(Boolean.FALSE, indicator.state.bezel);
    }
}
