/*
 * Drives a watch face service's engine by hand and checks that visibility, ambient, preview,
 * instance id and tap commands reach the face it builds. The engine calls run in order: create,
 * surface created, surface changed, then the state changes, and finally surface destroyed and
 * destroy. The main looper is idled so frames can render. The surface's frame count then shows
 * that rendering stops while the face is hidden.
 */
package watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Looper;

import app.watchface.astro.AstroWatchface;

import com.samsung.android.watch.watchface.astro.AstroWatchFaceService;
import com.samsung.android.watch.watchface.astro.BitmapSurfaceHolder;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import render.WatchfaceConfig;

/** What the system tells the service's engine reaches the face. */
@RunWith(RobolectricTestRunner.class)
public class WatchfaceServiceTest {
    /** The Astro service, its face noting the taps it is given. */
    public static class TapNotingService extends AstroWatchFaceService {
        /**
         * Each tap recorded as "type:x,y" before the face's own handling runs.
         */
        final ArrayList<String> taps = new ArrayList<>();

        @Override
        public Watchface createModel(WatchfaceConfig config) {
            // The face is built from the config's data source and display model as usual, with
            // only dispatchTap wrapped.
            return new AstroWatchface(createDataSource(config), createDisplayModel(config), null) {
                @Override public void dispatchTap(int type, int x, int y, long time) {
                    taps.add(type + ":" + x + "," + y);
                    super.dispatchTap(type, x, y, time);
                }
            };
        }
    }

    @Test
    public void visibilityAmbientPreviewInstanceIdAndTapsReachTheFace() {
        TapNotingService service = Robolectric.setupService(TapNotingService.class);
        WatchfaceService.WatchfaceEngine engine = (WatchfaceService.WatchfaceEngine) service.onCreateEngine();
        BitmapSurfaceHolder display = new BitmapSurfaceHolder(450, 450);
        engine.onCreate(display);
        engine.onSurfaceCreated(display);
        engine.onSurfaceChanged(display, PixelFormat.RGBA_8888, 450, 450);
        Watchface face = engine.watchface;
        // The 450 px surface set just above is what gives the root widget its scale.
        assertEquals(1.25f, face.rootWidget.getScale(), 0.001f);

        engine.onVisibilityChanged(true);
        assertTrue(face.isVisible());
        engine.onAmbientModeChanged(true, 0);
        assertTrue(face.isAmbient());
        // Two seconds of looper time while visible let the face draw, and the count taken here
        // must be above zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int frames = display.frames;
        engine.onAmbientModeChanged(false, 0);
        assertFalse(face.isAmbient());

        Bundle preview = new Bundle();
        preview.putBoolean(WatchfaceService.EXTRA_PREVIEW, true);
        // Preview is switched on by a command carrying a boolean extra, not by a direct engine
        // call.
        engine.onCommand(WatchfaceService.COMMAND_SET_PREVIEW, 0, 0, 0, preview, false);
        assertTrue(face.isPreview());

        // The first id the face saw was the default one; the system's own replaces it.
        assertEquals("defaultInstance", face.instanceId);
        Bundle id = new Bundle();
        id.putString(WatchfaceService.EXTRA_INSTANCE_ID, "instance-7");
        engine.onCommand(WatchfaceService.COMMAND_SET_INSTANCE_ID, 0, 0, 0, id, false);
        assertEquals("instance-7", face.instanceId);

        // A wallpaper COMMAND_TAP at (100, 200) reaches dispatchTap as type 2, recorded as
        // "2:100,200".
        engine.onCommand(WallpaperManager.COMMAND_TAP, 100, 200, 0, null, false);
        assertEquals(java.util.List.of("2:100,200"), service.taps);

        engine.onVisibilityChanged(false);
        assertFalse(face.isVisible());
        // After hiding, 2 s are idled before the count is taken, so a frame already in progress
        // can finish; the next 3 s must add none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int hidden = display.frames;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(frames > 0);
        assertEquals("no frames while unseen", hidden, display.frames);

        engine.onSurfaceDestroyed(display);
        engine.onDestroy();
        // After destroy, the host's instance id has no observers left, so the face no longer
        // listens to it.
        assertFalse(face.host.getInstanceId().hasObservers());
    }
}
