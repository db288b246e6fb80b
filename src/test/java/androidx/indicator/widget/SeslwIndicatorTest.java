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
        assertSame(indicator, indicator.J.getParent());
        assertSame(indicator, indicator.K.getParent());

        indicator.setBezelDrawable(true);
        assertEquals(SeslwIndicator.c_2.BEZEL, indicator.M);
        assertEquals(SeslwIndicator.c_2.TOUCH, indicator.N);
        assertEquals(Boolean.TRUE, indicator.E.f);

        indicator.setType(SeslwIndicator.e_2.LINEAR);
        assertEquals(SeslwIndicator.e_2.LINEAR, indicator.E.e);
        assertEquals(7, indicator.getMaxDotCount());
        assertEquals(Boolean.FALSE, indicator.E.f);
    }
}
