/*
 * Compass complication that turns a north marker inside a fixed dial to follow the device azimuth,
 * and swaps the dial and needle for a no-data image while charging in normal mode. onCreate
 * registers the sensor, preview sensor and battery sources, builds the widgets, adds a
 * tap-feedback layer and draws once. After that, data callbacks and preview changes redraw through
 * refreshCompass. Ambient mode drops and restores the sources, and onDestroy releases them and
 * stops further redraws.
 */
package app.watchface.astro;

import android.animation.Animator;
import android.graphics.Rect;

import com.samsung.android.watch.watchface.data.BatterySource;
import com.samsung.android.watch.watchface.data.DataChange;
import com.samsung.android.watch.watchface.data.DataKey;
import com.samsung.android.watch.watchface.data.DataListener;
import com.samsung.android.watch.watchface.data.DataSources;
import com.samsung.android.watch.watchface.data.DataType;
import com.samsung.android.watch.watchface.data.DataValue;
import com.samsung.android.watch.watchface.data.FaceDataManager;
import com.samsung.android.watch.watchface.data.PreviewSensorSource;
import com.samsung.android.watch.watchface.data.SensorSource;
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
import util.AzimuthFilter;

public class CompassComplication extends ComplicationBase implements DataListener {

    /**
     * 100 by 100 pixels on the face; each full-size widget uses this width and height from the
     * root's origin.
     */
    public static final Rect DEFAULT_BOUNDS = new Rect(210, 130, 310, 230);

    public ImageWidget dialImage;
    public ImageWidget northImage;
    public ImageWidget needleImage;
    public ImageWidget noDataImage;
    public FaceWidget feedbackWidget;
    public CircleTouchFeedback touchFeedback;

    /**
     * Set only once buildWidgets finishes and cleared in onDestroy. refreshCompass does nothing
     * while it is false, so callbacks that come before the widgets exist, or after teardown, are
     * ignored.
     */
    public boolean initialized = false;
    /**
     * Degrees last read by updateAzimuth, taken either from filtered sensor data or from the
     * preview value.
     */
    public float azimuth = 0.0F;
    public SensorSource sensorSource;
    public PreviewSensorSource previewSensorSource;
    public BatterySource batterySource;
    /**
     * Smooths raw azimuth readings. It is recreated on each registerListeners call and seeded with
     * the current preview azimuth.
     */
    public AzimuthFilter azimuthFilter;
    public FaceWidget root;

    /**
     * SHOW draws the dial and needle, NO_DATA draws only the no-data image, and HIDE draws none of
     * them.
     */
    public enum Visibility {
        SHOW,
        HIDE,
        NO_DATA
    }

    public CompassComplication(HostEnvironment mHostEnv, WatchfaceMode watchfaceMode) {
        super(mHostEnv, "AstroComplicationCompass", watchfaceMode);
    }

    @Override
    public void onDataChanged(DataChange change, DataValue value) {
        // Sensor data is applied only in normal, non-preview mode; other modes draw from the
        // preview source instead.
        if (watchfaceMode == WatchfaceMode.NORMAL && !isPreviewMode()) {
            if (change.contains(DataKey.SENSOR_VECTOR_AZIMUTH_DEGREE)) {
                // Only azimuth changes feed the filter. A battery charging change skips it and
                // just redraws, which re-evaluates NO_DATA.
                this.azimuthFilter.update(value.getValue());
            }
            refreshCompass();
        }
    }

    @Override
    public void onTap() {
        DebugLog.info("AstroComplicationCompass", "onTap()");
        super.onTap();
        this.touchFeedback.play();
    }

    public final void createCompassFace() {
        this.feedbackWidget = new FaceWidget();
        this.feedbackWidget.setGeometry(0, 0, DEFAULT_BOUNDS.width(), DEFAULT_BOUNDS.height());
        this.root.add(this.feedbackWidget);
        this.touchFeedback = new CircleTouchFeedback(this.feedbackWidget);
    }

    public final void buildWidgets() {
        this.root = getRootWidget();
        this.root.setGeometry(DEFAULT_BOUNDS);
        AssetLoader bitmapLoader = new AssetLoader(context);

        this.dialImage = new ImageWidget();
        this.dialImage.setGeometry(0, 0, DEFAULT_BOUNDS.width(), DEFAULT_BOUNDS.height());
        this.dialImage.setPivot(DEFAULT_BOUNDS.width() / 2, DEFAULT_BOUNDS.height() / 2);
        this.dialImage.setImage(bitmapLoader.loadBitmap("compass/astrolabe_comp_compass_circle.png"));
        this.root.add(this.dialImage);

        this.northImage = new ImageWidget();
        this.northImage.setGeometry(0, 0, DEFAULT_BOUNDS.width(), DEFAULT_BOUNDS.height());
        this.northImage.setPivot(DEFAULT_BOUNDS.width() / 2, DEFAULT_BOUNDS.height() / 2);
        this.northImage.setImage(bitmapLoader.loadBitmap("compass/astrolabe_comp_compass_N.png"));
        // The north marker is added to the dial rather than the root. updateVisibility touches
        // only the dial, needle and no-data image, never the marker directly.
        this.dialImage.add(this.northImage);

        this.noDataImage = new ImageWidget();
        this.noDataImage.setGeometry(0, 0, DEFAULT_BOUNDS.width(), DEFAULT_BOUNDS.height());
        this.noDataImage.setPivot(DEFAULT_BOUNDS.width() / 2, DEFAULT_BOUNDS.height() / 2);
        this.noDataImage.setImage(bitmapLoader.loadBitmap("compass/astrolabe_comp_compass_no_data_bg.png"));
        // Starts hidden; only updateVisibility with NO_DATA shows it.
        this.noDataImage.setVisible(false);
        this.root.add(this.noDataImage);

        this.needleImage = new ImageWidget();
        // The needle is 10 wide at x 45, so its pivot at (5, 50) sits at (50, 50), the centre of
        // the 100 by 100 bounds. It is never rotated; only the north marker turns.
        this.needleImage.setGeometry(45, 0, 10, 100);
        this.needleImage.setPivot(5, 50);
        this.needleImage.setImage(bitmapLoader.loadBitmap("compass/astrolabe_comp_compass_needle.png"));
        this.root.add(this.needleImage);

        this.initialized = true;
    }

    public final Visibility getVisibilityState() {
        // Hidden wins over everything. NO_DATA applies only in normal mode while charging, so
        // other modes show the compass even on a charger. In normal mode, batterySource must be
        // set unless the complication is hidden.
        if (isHidden()) {
            DebugLog.info("AstroComplicationCompass", "getComplicationVisibilityState()::HIDE");
            return Visibility.HIDE;
        } else if (this.watchfaceMode == WatchfaceMode.NORMAL && this.batterySource.isCharging()) {
            return Visibility.NO_DATA;
        } else {
            return Visibility.SHOW;
        }
    }

    public final void unregisterListeners() {
        // Each source is checked for null, so this is harmless before registerListeners or after
        // onDestroy. The fields are not cleared here, so a later registerListeners replaces them.
        if (this.sensorSource != null) {
            DataSources.unregister(this.sensorSource, this.watchfaceMode);
            this.sensorSource.removeListener(DataKey.SENSOR_VECTOR_AZIMUTH_DEGREE, this);
        }
        if (this.previewSensorSource != null) {
            this.previewSensorSource.stop();
        }
        if (this.batterySource != null) {
            DataSources.unregister(this.batterySource, this.watchfaceMode);
            this.batterySource.removeListener(DataKey.BATTERY_CHARGING_STATUS, this);
        }
    }

    public final void updateNeedleOrientation() {
        if (this.northImage != null) {
            // The marker turns against the heading: an azimuth of 90 gives 270 degrees, and 0
            // gives 360, the same as upright.
            this.northImage.setOrientation(360.0F - this.azimuth);
        }
    }

    @Override
    public void onAmbientModeChanged(boolean ambient, boolean animate, ArrayList<Animator> animators) {
        super.onAmbientModeChanged(ambient, animate, animators);
        Visibility state;
        // Entering ambient, the state is read before the listeners are dropped. Otherwise the
        // listeners come back first, so the state is read from freshly fetched sources.
        if (ambient) {
            state = this.getVisibilityState();
            this.unregisterListeners();
        } else {
            this.registerListeners();
            state = this.getVisibilityState();
        }
        this.updateVisibility(state);
    }

    public final void updateVisibility(Visibility visibility) {
        // All three widgets are set on every call, so a state change never leaves an earlier
        // widget showing.
        this.dialImage.setVisible(visibility == Visibility.SHOW);
        this.needleImage.setVisible(visibility == Visibility.SHOW);
        this.noDataImage.setVisible(visibility == Visibility.NO_DATA);
    }

    public final void registerListeners() {
        this.sensorSource = (SensorSource) FaceDataManager.getInstance().getSource(DataType.SENSOR);
        DataSources.register(this.sensorSource, this.watchfaceMode);
        this.sensorSource.addListener(DataKey.SENSOR_VECTOR_AZIMUTH_DEGREE, this);
        this.previewSensorSource = (PreviewSensorSource) FaceDataManager.getInstance().getSource(DataType.PREVIEW_SENSOR);
        this.previewSensorSource.start();
        this.batterySource = (BatterySource) FaceDataManager.getInstance().getSource(DataType.BATTERY);
        DataSources.register(this.batterySource, this.watchfaceMode);
        this.batterySource.addListener(DataKey.BATTERY_CHARGING_STATUS, this);
        // Seeding with the preview azimuth means the filter starts from that value each time
        // listeners come back, not from the last sensor reading.
        this.azimuthFilter = new AzimuthFilter(this.previewSensorSource.getPreviewAzimuth());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Sources are registered before the widgets exist; refreshCompass stays a no-op until
        // buildWidgets sets initialized, so early callbacks do nothing.
        this.registerListeners();
        this.buildWidgets();
        this.createCompassFace();
        this.refreshCompass();
        this.setComplicationType(ComplicationInfo.Type.COMPASS);
        this.setTouchArea(DEFAULT_BOUNDS);
    }

    public final void refreshCompass() {
        if (initialized) {
            this.updateAzimuth();
            this.updateNeedleOrientation();
            this.updateVisibility(this.getVisibilityState());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared first, so any refreshCompass after this point does nothing.
        this.initialized = false;
        this.unregisterListeners();
        this.sensorSource = null;
        this.previewSensorSource = null;
        this.batterySource = null;
        this.azimuthFilter = null;
    }

    public final void updateAzimuth() {
        // Normal non-preview mode uses the filtered sensor heading; every other case uses the
        // preview source's azimuth.
        if (watchfaceMode == WatchfaceMode.NORMAL && !this.isPreviewMode()) {
            this.azimuth = this.azimuthFilter.getAzimuth();
        } else {
            this.azimuth = this.previewSensorSource.getPreviewAzimuth();
        }
    }

    @Override
    public void onPreviewModeChanged(boolean preview) {
        super.onPreviewModeChanged(preview);
        // Redraws because switching preview changes which azimuth source updateAzimuth reads.
        this.refreshCompass();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        DebugLog.info("AstroComplicationCompass", "onVisibilityChanged():: " + visible);
        super.onVisibilityChanged(visible);
        if (!visible) {
            // Stops any running tap feedback when the complication is hidden.
            this.touchFeedback.finish();
        }
    }

}
