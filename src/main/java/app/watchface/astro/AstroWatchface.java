/*
 * Builds the 360 by 360 astro face from six face items, each initialised and then added in order:
 * background, moon phase, compass, sun, hands, and foreground. It also creates an offload layout
 * for ambient that is not added as a face item. When ambient ends while the face still reports
 * ambient, the face is drawn without the hands into a bitmap from the layout, and that bitmap is
 * handed back to it. Leaving ambient clears the layout, and removing all items releases the shared
 * data manager.
 */
package app.watchface.astro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Size;

import com.samsung.android.watch.watchface.astro.AstroBackgroundItem;
import com.samsung.android.watch.watchface.astro.AstroComplicationSun;
import com.samsung.android.watch.watchface.data.FaceDataManager;
import com.samsung.android.watch.watchface.watchfacelpd.BaseOffloadLayout;

import log.DebugLog;
import environment.HostEnvironment;
import environment.Logger;
import item.FaceItem;
import item.ForegroundItem;
import movement.Movement;
import watchface.UpdateListener;
import watchface.Watchface;
import mode.WatchfaceMode;

public class AstroWatchface extends Watchface implements BaseOffloadLayout.LayoutUpdater {

    /**
     * size is built from these values when the class loads, so later changes to watchWidth or
     * watchHeight do not change it; AstroHandsItem reads them for its root geometry.
     */
    public static int watchWidth = 360;
    public static int watchHeight = 360;
    public static Size size = new Size(watchWidth, watchHeight);

    // child item
    public AstroOffloadLayout ambient;
    /**
     * Kept as a field so the ambient rendering can hide and reshow its root widget.
     */
    public AstroHandsItem handsItem;

    public final Logger log;

    public AstroWatchface(HostEnvironment environment, WatchfaceMode mode, UpdateListener listener) {
        super(environment, size, mode, listener);
        log = environment.getLogger();
    }

    @Override
    public void onAmbientModeChanged(boolean bIsAmbient) {
        super.onAmbientModeChanged(bIsAmbient);
        DebugLog.info("AstroWatchface", "onAmbientModeChanged(" + bIsAmbient + ")" );

        // Leaving ambient clears the offloaded layout; entering ambient leaves it for
        // onAmbientEnded to fill.
        if (!bIsAmbient)
            ambient.clearWatchFaceLayout();
    }

    @Override
    public void onCreateFace() {
        log.info("AstroWatchface", "onCreate()");

        // child items
        FaceItem bgItem = new AstroBackgroundItem(host, mode);
        // Each item is initialised before it is added.
        bgItem.init();
        addFaceItem(bgItem);

        FaceItem itemDateTime = new MoonphaseComplication(host, mode);
        itemDateTime.init();
        addFaceItem(itemDateTime);

        FaceItem compassItem = new CompassComplication(host, mode);
        compassItem.init();
        addFaceItem(compassItem);

        FaceItem sunItem = new AstroComplicationSun(host, mode);
        sunItem.init();
        addFaceItem(sunItem);

        handsItem = new AstroHandsItem(host, mode);
        handsItem.init();
        addFaceItem(handsItem);

        // The face passes itself as the LayoutUpdater, so the layout can trigger update().
        ambient = new AstroOffloadLayout(host, mode, this);

        // Added last of the face items.
        FaceItem foregroundItem = new ForegroundItem(host, mode, Movement.BeatRate.BPH_24000);
        foregroundItem.init();
        addFaceItem(foregroundItem);
    }

    @Override
    public void removeAllFaceItems() {
        super.removeAllFaceItems();
        log.info("AstroWatchface", "onDestroy()");

        // Runs after the base class has removed the items.
        FaceDataManager.getInstance().release();

        ambient.clearWatchFaceLayoutQuietly();
    }

    @Override
    public void update() {
        // LayoutUpdater callback: the layout asks, and the face refreshes its offload layout.
        DebugLog.info("AstroWatchface", "onUpdateLayoutRequested()");
        refreshOffloadLayout();
    }

    @Override
    public void onAmbientEnded() {
        super.onAmbientEnded();
        if (!isAmbient()) {
            DebugLog.info("AstroWatchface", "onUpdateAmbientOffloadLayout()::not ambient");
            return;
        }

        DebugLog.info("AstroWatchface", "onUpdateAmbientOffloadLayout()");

        Bitmap bitmap = ambient.createLayoutBitmap();
        // With no bitmap, nothing is drawn and the hands are never hidden.
        if (bitmap == null) {
            DebugLog.error("AstroWatchface", "onUpdateAmbientOffloadLayout()::ambient BG is null");
            return;
        }

        // hide dynamic UI elements
        handsItem.getRootWidget().setVisible(false);

        // The whole face, minus the hidden hands, is drawn onto the bitmap supplied by the layout.
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);

        // set offload layer
        ambient.applyOffloadLayout(bitmap);

        // show dynamic UI elements
        handsItem.getRootWidget().setVisible(true);
    }
}
