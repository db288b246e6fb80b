/*
 * Builds the offload layout for the watch face from a given background plus hour and minute hand
 * bitmaps, scaled by the ratio of the display size to AstroWatchface's watch size. The constructor
 * loads and scales both hand images once, and updateOffloadLayout centres them on the display and
 * sends the layout. applyOffloadLayout runs that send, then preparePeriodicUpdate and
 * startMonitoring, in that order. The constructor and applyOffloadLayout stop early when
 * offloadSupported is false.
 */
package app.watchface.astro;

import android.content.Context;
import android.graphics.Bitmap;

import com.samsung.android.watch.watchface.watchfacelpd.BaseOffloadLayout;

import log.DebugLog;

import mode.WatchfaceMode;

import offload.OffloadLayoutBuilder;

import util.AssetLoader;

public class AstroOffloadLayout extends BaseOffloadLayout {

    public Bitmap hourBitmap;
    public Bitmap minBitmap;
    public int hourWidth;
    public int hourHeight;
    public int minWidth;
    public int minHeight;
    public float scaleX = 1.0F;
    public float scaleY = 1.0F;

    public AstroOffloadLayout(Context context, WatchfaceMode watchfaceMode, BaseOffloadLayout.LayoutUpdater layoutUpdater) {
        super(context, watchfaceMode, layoutUpdater);
        // With offload unsupported, the bitmaps stay null and both scales stay 1.
        if (!offloadSupported) {
            return;
        }
        AssetLoader bitmapLoader = new AssetLoader(context);
        // Scale is display size over AstroWatchface's watch size, so a 396-pixel display over a
        // 360-pixel watch width gives 1.1. The float cast keeps the fraction.
        this.scaleX = (float) displayWidth / AstroWatchface.watchWidth;
        this.scaleY = (float) displayHeight / AstroWatchface.watchHeight;
        DebugLog.info("AstroOffloadLayout", "init()::scaleX: " + scaleX + " scaleY: " + scaleY);
        Bitmap hourImage = bitmapLoader.loadBitmap("hands/astrolabe_hands_hr.png");
        // Each hand dimension is scaled, truncated to int, then padded by 12 pixels: a
        // 40-pixel-wide image at scale 1.1 gives 44 + 12 = 56.
        hourWidth = (int) (hourImage.getWidth() * this.scaleX) + 12;
        hourHeight = (int) (hourImage.getHeight() * this.scaleY) + 12;
        hourBitmap = Bitmap.createScaledBitmap(hourImage, hourWidth, hourHeight, true);
        Bitmap minImage = bitmapLoader.loadBitmap("hands/astrolabe_hands_min.png");
        minWidth = (int) (minImage.getWidth() * this.scaleX) + 12;
        minHeight = (int) (minImage.getHeight() * this.scaleY) + 12;
        minBitmap = Bitmap.createScaledBitmap(minImage, minWidth, minHeight, true);
    }

    public void applyOffloadLayout(Bitmap background) {
        if (!offloadSupported) {
            return;
        }
        DebugLog.info("AstroOffloadLayout", "applyOffloadLayout()");
        updateOffloadLayout(background);
        preparePeriodicUpdate();
        startMonitoring();
    }

    /**
     * Has no offloadSupported check of its own, so it needs the bitmaps the constructor creates;
     * applyOffloadLayout supplies that guard. With a 396-pixel display and a 56-pixel hour width,
     * the hour hand runs from x 170 to x 226.
     */
    public final void updateOffloadLayout(Bitmap background) {
        DebugLog.debug("AstroOffloadLayout", "updateOffloadLayout()::scaleX: " + scaleX + " scaleY: " + scaleY
                + " hourWidth: " + hourWidth + " hourHeight: " + hourHeight + " minWidth: " + minWidth
                + " minHeight: " + minHeight);
        // Each hand's bitmap is placed with its centre, the pivot, on the display centre. The hour
        // hand is primary and the minute hand secondary.
        sendLayout(new OffloadLayoutBuilder().setBackground(background)
                .addHand(buildPrimaryLayout(this.hourBitmap, (displayWidth - hourWidth) / 2.0F, (displayHeight - hourHeight) / 2.0F, (displayWidth + hourWidth) / 2.0F, (displayHeight + hourHeight) / 2.0F))
                .addHand(buildSecondaryLayout(this.minBitmap, (displayWidth - minWidth) / 2.0F, (displayHeight - minHeight) / 2.0F, (displayWidth + minWidth) / 2.0F, (displayHeight + minHeight) / 2.0F)).build());
        DebugLog.info("AstroOffloadLayout", "sendWatchFaceLayout!!");
    }

}
