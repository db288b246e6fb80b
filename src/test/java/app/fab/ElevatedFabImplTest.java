/*
 * Drives ElevatedFabImpl against a real FloatingActionButton. A stub shadow delegate reports
 * padding as disabled and copies each setShadowPadding call into a four-slot array. The test
 * checks that the padding follows the minimum touch target. It checks that the pressed state
 * animates elevation and translation Z. It also checks that a null ripple colour reaches the
 * background as transparent.
 */
package app.fab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.os.Looper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import shadow.ShadowDelegate;

@RunWith(RobolectricTestRunner.class)
public class ElevatedFabImplTest {
    @Test
    public void stateAnimatorRippleAndPadding() {
        FloatingActionButton fab = new FloatingActionButton(RuntimeEnvironment.getApplication());
        int[] padding = new int[4];
        // The delegate's padding array is read back after onElevationsChanged and after
        // onShadowChanged, so each of those calls must push padding through setShadowPadding.
        ElevatedFabImpl impl = new ElevatedFabImpl(fab, new ShadowDelegate() {
            public boolean isPaddingEnabled() {
                return false;
            }

            public void setShadowPadding(int left, int top, int right, int bottom) {
                padding[0] = left;
                padding[1] = top;
                padding[2] = right;
                padding[3] = bottom;
            }
        });
        // A 56 px button under a 72 px touch target gets 8 px on every side.
        impl.minTouchTargetSize = 72;
        // Pressing later yields elevation 4 and translation Z 8, so the first and third arguments
        // are the pressed state's values here.
        impl.onElevationsChanged(4f, 6f, 8f);
        assertArrayEquals(new int[]{8, 8, 8, 8}, padding);

        fab.setPressed(true);
        // Idling 300 ms on the main looper lets the state-change animation run to its end before
        // the values are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(4f, fab.getElevation(), 0f);
        assertEquals(8f, fab.getTranslationZ(), 0f);
        fab.setPressed(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Releasing animates translation Z back to 0.
        assertEquals(0f, fab.getTranslationZ(), 0f);

        // A button that meets the touch target gets none.
        impl.minTouchTargetSize = 0;
        // onShadowChanged recomputes the padding from the current minTouchTargetSize without new
        // elevations.
        impl.onShadowChanged();
        assertArrayEquals(new int[]{0, 0, 0, 0}, padding);

        ColorStateList[] ripple = new ColorStateList[1];
        // The subclass captures every colour passed to setColor, so the test sees exactly what
        // setRippleColor hands the background.
        impl.background = new RippleDrawable(ColorStateList.valueOf(Color.BLACK), null, null) {
            @Override
            public void setColor(ColorStateList color) {
                ripple[0] = color;
                super.setColor(color);
            }
        };
        impl.setRippleColor(ColorStateList.valueOf(Color.RED));
        assertEquals(Color.RED, ripple[0].getDefaultColor());
        impl.setRippleColor(null);
        // Null is not passed on as is: the background receives a state list whose default colour
        // is transparent.
        assertEquals(Color.TRANSPARENT, ripple[0].getDefaultColor());
    }
}
