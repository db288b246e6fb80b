/*
 * Exercises the widget tree under Robolectric's native graphics, so drawn pixels can be read back.
 * The tests cover how changes and resource readiness climb to a root widget, and the order of the
 * draw transform: move, then rotate and scale about the pivot, then alpha and visibility. They
 * also check how a tap is scaled from screen to face coordinates before it reaches a
 * complication's touch area, and how the second ticker steps. Each test builds its own widgets, so
 * the tests share no state. Only the ticker test advances the main looper's clock.
 */
package com.samsung.android.watch.watchface.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.util.Size;

import animation.SecondTicker;
import complication.ComplicationBase;
import environment.DisplayState;
import environment.HostEnvironment;
import java.time.Duration;
import java.util.ArrayList;
import mode.WatchfaceMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import watchface.Watchface;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceWidgetTest {

    @Test
    public void changesInvalidateTheRootOncePerDrawAndReadinessReachesIt() {
        // One-element array so the lambda can count; each update callback from the root adds one.
        int[] updates = {0};
        ArrayList<FaceWidget> ready = new ArrayList<>();
        Watchface.RootWidget root = new Watchface.RootWidget(() -> updates[0]++);
        root.addResourceReadyListener(ready::add);
        FaceWidget group = new FaceWidget();
        ImageWidget image = new ImageWidget();
        group.add(image);
        root.add(group);
        // Attaching the tree asks for one update; the checks below expect later changes made
        // before the next draw to add none.
        assertEquals(1, updates[0]);
        assertTrue(ready.isEmpty()); // the image has no bitmap yet

        image.setImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        image.setOrientation(30);
        group.setAlpha(0.5f);
        assertEquals(1, updates[0]);
        // Giving the image a bitmap makes it ready, and that readiness climbs through the group to
        // the root's listener even though nothing has been drawn.
        assertEquals(1, ready.size());

        // Drawing lets the next real change ask for an update again, which is why an equal
        // orientation adds nothing and a new one adds exactly one.
        root.draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        image.setOrientation(30); // no change
        assertEquals(1, updates[0]);
        image.setOrientation(60);
        assertEquals(2, updates[0]);

        root.draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // Removing the group from the root is itself a change the root sees, giving the third
        // update; the scale change after it adds none.
        group.unparent();
        image.setScale(2f); // detached: no longer reaches the root
        assertEquals(3, updates[0]);
    }

    @Test
    public void drawMovesThenRotatesAndScalesAboutThePivotWithAlphaAndVisibility() {
        // 10x20 image: top half red, bottom half blue.
        Bitmap art = Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888);
        // Fill the whole bitmap blue, then clip to the top 10 rows and paint them red, leaving the
        // bottom half blue.
        art.eraseColor(Color.BLUE);
        Canvas c = new Canvas(art);
        c.clipRect(0, 0, 10, 10);
        c.drawColor(Color.RED);

        FaceWidget parent = new FaceWidget();
        parent.setGeometry(10, 10, 50, 50);
        parent.setScale(2f); // about (0, 0)
        ImageWidget hand = new ImageWidget();
        hand.setGeometry(5, 0, 10, 20);
        hand.setImage(art);
        // Pivot (5, 10) in the hand's own coordinates is parent (10, 10), the hand's centre, so a
        // 90 degree turn swings the 10x20 hand into a 20x10 box.
        hand.setPivot(5, 10);
        hand.setOrientation(90); // red half turns to the right of the pivot
        parent.add(hand);

        Bitmap out = draw(parent);
        // In the parent the turned hand spans x 0..20, y 5..15, red on the right; the parent
        // maps p to 10 + 2p.
        assertEquals(Color.RED, out.getPixel(40, 30));
        // Trace with 10 + 2p: canvas (40, 30) is parent (15, 10), in the red right half; canvas
        // (20, 30) is parent (5, 10), in the blue left half.
        assertEquals(Color.BLUE, out.getPixel(20, 30));
        // Canvas (25, 45) is parent (7.5, 17.5), outside the turned box, so the black background
        // shows.
        assertEquals(Color.BLACK, out.getPixel(25, 45)); // where the unturned blue half would be

        hand.setOrientation(0);
        hand.setScale(0.5f); // about the pivot: parent x 7.5..12.5, y 5..15
        out = draw(parent);
        // Canvas (33, 25) is parent (11.5, 7.5), inside the scaled red top half, whose y runs
        // 5..10.
        assertEquals(Color.RED, out.getPixel(33, 25));
        // Canvas (22, 15) is parent (6, 2.5), above and to the left of the scaled hand.
        assertEquals(Color.BLACK, out.getPixel(22, 15));

        hand.setScale(1f);
        hand.setOrientation(90);
        hand.setAlpha(0.5f);
        int half = draw(parent).getPixel(40, 30);
        // Red at alpha 0.5 over black gives 255 x 0.5 = 127.5; the tolerance of 2 allows for
        // rounding.
        assertEquals(128, Color.red(half), 2);

        hand.setAlpha(1f);
        hand.setVisible(false);
        // An invisible hand draws nothing even at full alpha, so the pixel that was red is back to
        // the background.
        assertEquals(Color.BLACK, draw(parent).getPixel(40, 30));
    }

    /**
     * Renders a widget onto a fresh 100x100 canvas painted black, so any pixel the widget leaves
     * uncovered reads as Color.BLACK.
     */
    static Bitmap draw(FaceWidget widget) {
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        out.eraseColor(Color.BLACK);
        widget.draw(new Canvas(out));
        return out;
    }

    @Test
    public void aTapReachesOnTapOnlyInsideTheTouchAreaInFaceCoordinates() {
        HostEnvironment host = new HostEnvironment(RuntimeEnvironment.getApplication());
        // Headless face with a 360x360 design size; onCreateFace is left empty so the compass
        // added below is its only item.
        Watchface face = new Watchface(host, new Size(360, 360), WatchfaceMode.ANDROIDX_HEADLESS, null) {
            @Override public void onCreateFace() {}
        };
        // Face coordinates, x 210..310 and y 130..230, used both as the root widget's geometry and
        // as the touch area.
        Rect bounds = new Rect(210, 130, 310, 230);
        int[] taps = {0};
        ComplicationBase compass = new ComplicationBase(host, "compass", WatchfaceMode.ANDROIDX_HEADLESS) {
            @Override public void onCreate() {
                getRootWidget().setGeometry(bounds);
                FaceWidget dial = new FaceWidget(); // a child above takes no taps without an area
                dial.setGeometry(0, 0, 100, 100);
                getRootWidget().add(dial);
                setTouchArea(bounds);
            }
            @Override public void onTap() {
                taps[0]++;
            }
        };
        compass.init();
        face.addFaceItem(compass);
        // Going from 360 to 450 pixels gives 450 / 360 = 1.25, so each screen coordinate is
        // divided by 1.25 to reach face coordinates.
        face.onSizeChanged(new Size(450, 450)); // face scale 1.25

        face.dispatchTap(FaceWidget.TAP_TYPE_TAP, 300, 200, 0); // face (240, 160): inside
        assertEquals(1, taps[0]);
        face.dispatchTap(FaceWidget.TAP_TYPE_TAP, 250, 200, 0); // face (200, 160): outside
        // Screen (200, 300) is face (160, 240), outside both the x and the y range.
        face.dispatchTap(FaceWidget.TAP_TYPE_TAP, 200, 300, 0);
        face.dispatchTap(0, 300, 200, 0); // a touch down is not a tap
        assertEquals(1, taps[0]);

        // Switching the host's display state to ambient is expected to keep the same inside tap
        // from reaching onTap.
        host.getDisplayState().setAmbientState(DisplayState.AmbientState.AMBIENT);
        face.dispatchTap(FaceWidget.TAP_TYPE_TAP, 300, 200, 0); // hidden in ambient
        assertEquals(1, taps[0]);
    }

    @Test
    public void secondTickerStepsAtTheBeatRateUntilTheNextWholeSecond() {
        ArrayList<Float> angles = new ArrayList<>();
        SecondTicker ticker = new SecondTicker();
        ticker.setListener(angles::add);
        // The start time is in milliseconds, here 12.5 s.
        ticker.start(12500);
        // At 6 degrees a second, 74.7 degrees is 12.45 s, which is 83 x 150 ms, the last 150 ms
        // step at or before 12 500 ms.
        assertEquals(74.7f, angles.get(0), 0.01f); // 12.45 s: the 150 ms step below
        // Advancing the main looper by one step runs the ticker's next step: 12.6 s, that is 75.6
        // degrees.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(75.6f, angles.get(angles.size() - 1), 0.01f);
        assertTrue(ticker.isRunning());
        // 400 ms more covers the steps at 12.75 s and 12.9 s; the following step, 13.05 s, would
        // pass the whole second, and the ticker is expected to have stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(77.4f, angles.get(angles.size() - 1), 0.01f); // 12.9 s, last step before 13 s
        assertFalse(ticker.isRunning());
    }
}
