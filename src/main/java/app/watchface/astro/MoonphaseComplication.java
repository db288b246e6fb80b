/*
 * Moonphase complication that rotates a moon image by the moon's position and points a needle at
 * the day of the month, over a fixed background. onCreate sets the widget geometry, builds the
 * widgets and tap layer, acquires the moonphase and time sources plus their preview counterparts,
 * and draws once. Data callbacks redraw only in normal, non-preview mode. Preview changes redraw
 * from whichever sources apply, and onDestroy releases the sources.
 */
package app.watchface.astro;

import android.animation.Animator;
import android.graphics.Rect;

import com.samsung.android.watch.watchface.data.DataChange;
import com.samsung.android.watch.watchface.data.DataKey;
import com.samsung.android.watch.watchface.data.DataListener;
import com.samsung.android.watch.watchface.data.DataSources;
import com.samsung.android.watch.watchface.data.DataType;
import com.samsung.android.watch.watchface.data.DataValue;
import com.samsung.android.watch.watchface.data.FaceDataManager;
import com.samsung.android.watch.watchface.data.MoonphaseSource;
import com.samsung.android.watch.watchface.data.PreviewMoonphaseSource;
import com.samsung.android.watch.watchface.data.PreviewTimeSource;
import com.samsung.android.watch.watchface.data.TimeSource;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import complication.ComplicationBase;
import complication.ComplicationInfo;

import feedback.CircleTouchFeedback;

import environment.HostEnvironment;

import java.util.ArrayList;

import log.DebugLog;

import mode.WatchfaceMode;

import util.AssetLoader;

public class MoonphaseComplication extends ComplicationBase implements DataListener {

    /**
     * 100 by 100 pixels; the background and tap layer fill it from the root's origin.
     */
    public static final Rect DEFAULT_BOUNDS = new Rect(50, 130, 150, 230);

    // Needle angle for each day of the month, indexed 0-30.
    public static final float[] DAY_ANGLES = new float[]{
            2.0F, 11.0F, 21.0F, 31.0F, 41.0F, 51.0F, 61.0F, 69.0F, 79.0F, 89.0F,
            101.0F, 111.0F, 123.0F, 137.0F, 149.0F, 161.0F, 171.0F, 185.0F, 198.0F, 209.0F,
            221.0F, 235.0F, 249.0F, 261.0F, 277.0F, 289.0F, 303.0F, 314.0F, 327.0F, 340.0F,
            350.4F
    };

    /**
     * Geometry fields read by buildWidgets. They stay 0 until setGeometryDefaults runs, so that
     * call must come first.
     */
    public int moonX;
    public int moonY;
    public int moonWidth;
    public int moonHeight;
    public int needleX;
    public int needleY;
    public int needleWidth;
    public int needleHeight;
    public ImageWidget moonImage;
    public ImageWidget backgroundImage;
    public ImageWidget needleImage;
    public FaceWidget root;
    public AssetLoader assetLoader;
    public FaceWidget moonFace;
    public CircleTouchFeedback touchHandler;
    public MoonphaseSource moonphaseSource;
    public PreviewMoonphaseSource previewMoonphase;
    public TimeSource timeSource;
    public PreviewTimeSource previewTime;

    public MoonphaseComplication(HostEnvironment mHostEnv, WatchfaceMode watchfaceMode) {
        super(mHostEnv, "AstroComplicationMoonphase", watchfaceMode);
    }

    @Override
    public void onDataChanged(DataChange change, DataValue value) {
        // Any change from the moonphase or day source redraws both moon and needle, since
        // updateOrientation always sets both.
        if (this.watchfaceMode == WatchfaceMode.NORMAL && !this.isPreviewMode()) {
            this.updateOrientation();
        }
    }

    @Override
    public void onTap() {
        DebugLog.info("AstroComplicationMoonphase", "onTap()");
        super.onTap();
        this.touchHandler.play();
    }

    /**
     * The tap layer covers the full bounds and is added after the three images, as the last child
     * of the root.
     */
    public final void createMoonFace() {
        this.moonFace = new FaceWidget();
        this.moonFace.setGeometry(0, 0, DEFAULT_BOUNDS.width(), DEFAULT_BOUNDS.height());
        this.root.add(this.moonFace);
        this.touchHandler = new CircleTouchFeedback(this.moonFace);
    }

    public final void buildWidgets() {
        this.root = getRootWidget();
        this.root.setGeometry(DEFAULT_BOUNDS);
        this.assetLoader = new AssetLoader(context);
        this.moonImage = new ImageWidget();
        // The moon is 34 wide at x 33, so its centre is at x 50, matching the needle's 45 + 5 and
        // the middle of the bounds.
        this.moonImage.setGeometry(this.moonX, this.moonY, this.moonWidth, this.moonHeight);
        this.moonImage.setPivot(this.moonWidth / 2, this.moonHeight / 2);
        this.moonImage.setImage(this.assetLoader.loadBitmap("moonphase/moonphase_calendar_moon.png"));
        this.root.add(this.moonImage);
        // Added between the moon and the needle in the root's child order.
        this.backgroundImage = new ImageWidget();
        this.backgroundImage.setGeometry(0, 0, DEFAULT_BOUNDS.width(), DEFAULT_BOUNDS.height());
        this.backgroundImage.setPivot(DEFAULT_BOUNDS.width() / 2, DEFAULT_BOUNDS.height() / 2);
        this.backgroundImage.setImage(this.assetLoader.loadBitmap("moonphase/moonphase_calendar_bg.png"));
        this.root.add(this.backgroundImage);
        this.needleImage = new ImageWidget();
        this.needleImage.setGeometry(this.needleX, this.needleY, this.needleWidth, this.needleHeight);
        this.needleImage.setPivot(this.needleWidth / 2, this.needleHeight / 2);
        this.needleImage.setImage(this.assetLoader.loadBitmap("moonphase/moonphase_calendar_needle.png"));
        this.root.add(this.needleImage);
    }

    public final void releaseSources() {
        // Each source is released only if set and is then nulled, so a second call, or a call
        // before acquireSources, does nothing.
        if (this.moonphaseSource != null) {
            DataSources.unregister(this.moonphaseSource, this.watchfaceMode);
            this.moonphaseSource.removeListener(DataKey.MOONPHASE_POSITION, this);
            this.moonphaseSource = null;
        }

        if (this.timeSource != null) {
            DataSources.unregister(this.timeSource, this.watchfaceMode);
            this.timeSource.removeListener(DataKey.DAY_0_30, this);
            this.timeSource = null;
        }

        if (this.previewMoonphase != null) {
            this.previewMoonphase.stop();
            this.previewMoonphase = null;
        }

        if (this.previewTime != null) {
            this.previewTime.stop();
            this.previewTime = null;
        }
    }

    public final void acquireSources() {
        // Live sources are registered for the watch face mode and listened to. The preview sources
        // are only started, since updateOrientation reads them directly rather than listening.
        this.moonphaseSource = (MoonphaseSource) FaceDataManager.getInstance().getSource(DataType.MOONPHASE);
        DataSources.register(this.moonphaseSource, this.watchfaceMode);
        this.moonphaseSource.addListener(DataKey.MOONPHASE_POSITION, this);
        this.previewMoonphase = (PreviewMoonphaseSource) FaceDataManager.getInstance().getSource(DataType.PREVIEW_MOONPHASE);
        this.previewMoonphase.start();
        this.timeSource = (TimeSource) FaceDataManager.getInstance().getSource(DataType.TIME);
        DataSources.register(this.timeSource, this.watchfaceMode);
        this.timeSource.addListener(DataKey.DAY_0_30, this);
        this.previewTime = (PreviewTimeSource) FaceDataManager.getInstance().getSource(DataType.PREVIEW_TIME);
        this.previewTime.start();
    }

    public final void setGeometryDefaults() {
        this.moonX = 33;
        this.moonY = 0;
        this.moonWidth = 34;
        this.moonHeight = 100;
        this.needleX = 45;
        this.needleY = 0;
        this.needleWidth = 10;
        this.needleHeight = 100;
    }

    @Override
    public void onAmbientModeChanged(boolean ambient, boolean animate, ArrayList<Animator> animators) {
        super.onAmbientModeChanged(ambient, animate, animators);
        // Hides the whole complication in ambient and shows it otherwise. Sources stay registered
        // either way.
        this.root.setVisible(!ambient);
    }

    public final void updateOrientation() {
        // Normal non-preview mode reads the live moon position and day. All other cases read the
        // preview values, so preview and non-normal modes never depend on live data.
        if (this.watchfaceMode == WatchfaceMode.NORMAL && !this.isPreviewMode()) {
            this.updateMoonRotation(this.moonphaseSource.getPosition());
            this.updateNeedleOrientation(this.timeSource.getDay());
        } else {
            this.updateMoonRotation(this.previewMoonphase.getPreviewPosition());
            this.updateNeedleOrientation(this.previewTime.getPreviewDay());
        }
    }

    public final void updateMoonRotation(float position) {
        // Maps position linearly onto degrees offset by 91: position 0 gives 91, and position 14
        // gives about 181.
        float rotation = position * 6.428571F + 91.0F;
        DebugLog.info("AstroComplicationMoonphase", "updateMoonRotation():: " + rotation);
        this.moonImage.setOrientation(rotation);
    }

    public final void updateNeedleOrientation(float day) {
        // The day is truncated to an index, so 15.9 reads DAY_ANGLES[15], 161 degrees. A day that
        // truncates outside 0 to 30 throws ArrayIndexOutOfBoundsException.
        this.needleImage.setOrientation(DAY_ANGLES[(int) day]);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Geometry must be set before buildWidgets reads it, and widgets must exist before sources
        // are acquired, since a data callback may redraw them.
        this.setGeometryDefaults();
        this.buildWidgets();
        this.createMoonFace();
        this.acquireSources();
        // Draws the first state without waiting for a data change.
        this.updateOrientation();
        this.setTouchArea(DEFAULT_BOUNDS);
        this.setComplicationType(ComplicationInfo.Type.CALENDAR);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the sources are released; the widgets stay attached to the root.
        this.releaseSources();
    }

    @Override
    public void onPreviewModeChanged(boolean preview) {
        super.onPreviewModeChanged(preview);
        DebugLog.info("AstroComplicationMoonphase", "onPreviewModeChanged():: " + preview);
        // Turning preview on or off switches updateOrientation between preview and live sources,
        // so both hands are redrawn.
        this.updateOrientation();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        DebugLog.info("AstroComplicationMoonphase", "onVisibilityChanged():: " + visible);
        super.onVisibilityChanged(visible);
        if (!visible) {
            // Stops any running tap feedback when the complication goes out of view.
            this.touchHandler.finish();
        }
    }

}
