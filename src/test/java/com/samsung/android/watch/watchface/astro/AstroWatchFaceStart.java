package com.samsung.android.watch.watchface.astro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import java.io.File;
import java.time.Duration;

import watchface.Watchface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the watch face as the watch's system does, and no more: binds the service, creates its
 * engine, hands it a 450x450 round display, lets it draw (the frame goes to target/astro-face.png),
 * switches ambient on and off, taps, and destroys it. Then, as for a picker's preview, it asks for
 * one headless face and writes its drawing to target/astro-face-headless.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w450dp-h450dp-round-mdpi")
public class AstroWatchFaceStart {
    static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void start() throws Exception {
        AstroWatchFaceService service = Robolectric.setupService(AstroWatchFaceService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        BitmapSurfaceHolder display = new BitmapSurfaceHolder(450, 450);

        engine.onCreate(display);
        engine.onSurfaceCreated(display);
        engine.onSurfaceChanged(display, PixelFormat.RGBA_8888, 450, 450);
        engine.onVisibilityChanged(true);
        run(3000);
        display.writePng(new File("target/astro-face.png"));
        assertTrue("frames drawn: " + display.frames, display.frames >= 3);

        engine.onAmbientModeChanged(true, 0);
        run(2000);
        engine.onAmbientModeChanged(false, 0);
        run(2000);
        engine.onCommand(WallpaperManager.COMMAND_TAP, 225, 225, 0, null, false);
        run(1000);

        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(display);
        engine.onDestroy();

        Watchface headless = service.createHeadlessWatchface(450, 450);
        BitmapSurfaceHolder shot = new BitmapSurfaceHolder(450, 450);
        service.drawHeadlessWatchface(headless, new Canvas(shot.bitmap));
        shot.writePng(new File("target/astro-face-headless.png"));
        headless.destroy();
        service.onDestroy();
    }
}
