/*
 * Positions six image widgets, three hands each paired with a shadow, around one shared pivot and
 * turns them from time values. onCreate sets the geometry, builds the widgets, then subscribes to
 * the live and preview time sources and gives each hand its first angle, so the widget and source
 * fields exist before any rotate call. Data updates, animator callbacks and mode changes all end
 * in rotateHour, rotateMinute or rotateSecond, which convert time units to degrees. rotateSecond
 * restarts the ticker from the current second, rotateSecondSmooth drops values while the ticker
 * runs, and releaseResources undoes every subscription.
 */
package app.watchface.astro;

import static com.samsung.android.watch.watchface.data.DataKey.HOUR_0_11_MINUTE;
import static com.samsung.android.watch.watchface.data.DataKey.MINUTE_SECOND;
import static com.samsung.android.watch.watchface.data.DataKey.SECOND_MILLISECOND;

import android.animation.Animator;

import animation.HandAnimator;
import animation.SecondTicker;

import com.samsung.android.watch.watchface.data.DataChange;
import com.samsung.android.watch.watchface.data.DataListener;
import com.samsung.android.watch.watchface.data.DataSources;
import com.samsung.android.watch.watchface.data.DataType;
import com.samsung.android.watch.watchface.data.DataValue;
import com.samsung.android.watch.watchface.data.FaceDataManager;
import com.samsung.android.watch.watchface.data.PreviewTimeSource;
import com.samsung.android.watch.watchface.data.TimeSource;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import java.util.ArrayList;

import log.DebugLog;
import environment.HostEnvironment;
import environment.Logger;
import item.FaceItem;
import util.AssetLoader;
import session.SessionManager;
import mode.WatchfaceMode;

/**
 * Hour, minute and second hands, each with a shadow. Live TimeSource drives them in normal mode
 * outside preview, otherwise PreviewTimeSource. HandAnimator drives them while running; SecondTicker
 * sweeps the second hand between data updates.
 */
public class AstroHandsItem extends FaceItem implements SecondTicker.Listener, DataListener, HandAnimator.Listener {
    /**
     * Taken from the host environment in the constructor; used for the lifecycle messages.
     */
    public final Logger log;

    // widget
    public FaceWidget handsWidget;

    /**
     * Each shadow is added to the root just before its hand and is turned by the same rotate
     * method, so a hand and its shadow always share one angle.
     */
    public ImageWidget hourShadow;
    public ImageWidget hourHand;
    public ImageWidget minuteShadow;
    public ImageWidget minuteHand;
    public ImageWidget secondShadow;
    public ImageWidget secondHand;

    // animator
    public HandAnimator handAnimator;
    /**
     * Cancelled at the start of every rotateSecond call and restarted there from the new second,
     * given in milliseconds.
     */
    public SecondTicker smoothTicker;

    // data
    public TimeSource timeSource;
    /**
     * Supplies the angles whenever the face is not NORMAL or is in preview; started in
     * subscribeToData and stopped in releaseResources.
     */
    public PreviewTimeSource previewTime;

    // magic numbers
    public int handX;
    public int handY;
    public int handWidth;
    public int handHeight;
    /**
     * Used as the shadows' y position, so each shadow sits this many pixels below its hand, whose
     * y is handY.
     */
    public int shadowOffset;

    /**
     * Only the logger is set here; widgets and sources are created later, in onCreate.
     */
    public AstroHandsItem(HostEnvironment environment, WatchfaceMode mode) {
        super(environment, "AstroWatchfaceHandsItem", mode);
        log = environment.getLogger();
    }

    @Override
    public void onCreate() {
        log.info("AstroWatchfaceHandsItem", "onCreate()");
        setDefaultGeometry();
        createWidgets();
        subscribeToData();

        // Live time is used only in NORMAL mode outside preview; any other mode or preview uses
        // the preview source. updateHands and onDataChanged make the same test.
        if (watchfaceMode == WatchfaceMode.NORMAL && !isPreviewMode()) {
            rotateHour(timeSource.getHour());
            rotateMinute(timeSource.getMinute());
            // The ticker has not started yet, so this behaves like rotateSecond and starts the
            // sweep if the item is active.
            rotateSecondSmooth(timeSource.getSecond());
        } else {
            rotateHour(previewTime.getHour());
            rotateMinute(previewTime.getMinute());
            rotateSecondSmooth(previewTime.getSecond());
        }
    }

    @Override
    public void onDestroy() {
        // The base class is torn down first, then this item's animator, ticker and sources are
        // released.
        super.onDestroy();
        log.info("AstroWatchfaceHandsItem", "onDestroy()");
        releaseResources();
    }

    /**
     * Each step is null-checked and fields are cleared, so a second call does nothing; the hand
     * animation and the sweep are stopped and listeners detached, so no callbacks arrive after
     * destroy. The animation is stopped while its listener is set, so its session ends.
     */
    public final void releaseResources() {
        if (handAnimator != null) {
            handAnimator.stop();
            handAnimator.setListener(null);
        }

        if (smoothTicker != null) {
            smoothTicker.cancel();
            smoothTicker.setListener(null);
        }

        // Mirrors subscribeToData: the source is unregistered for this mode and all three keys are
        // removed before the field is cleared.
        if (timeSource != null) {
            DataSources.unregister(timeSource, watchfaceMode);
            timeSource.removeListener(SECOND_MILLISECOND, this);
            timeSource.removeListener(MINUTE_SECOND, this);
            timeSource.removeListener(HOUR_0_11_MINUTE, this);
            timeSource = null;
        }

        if (previewTime != null) {
            previewTime.stop();
            previewTime = null;
        }
    }

    /**
     * The 42 by 360 images are centred on the 360-pixel face: (360 - 42) / 2 = 159. The pivot (21,
     * 180) then lands on the face centre, (159 + 21, 0 + 180) = (180, 180).
     */
    public final void setDefaultGeometry() {
        handX = 159;
        handY = 0;
        handWidth = 42;
        handHeight = 360;
        shadowOffset = 4;
    }

    public final void createWidgets() {

        // The root widget spans the whole face, sized from the face's static width and height.
        handsWidget = getRootWidget();
        handsWidget.setGeometry(0, 0, AstroWatchface.watchWidth, AstroWatchface.watchHeight);

        AssetLoader loader = new AssetLoader(context);

        hourShadow = new ImageWidget();
        // With y = 4, the shadow's pivot falls at (180, 184), so the shadow stays 4 px below its
        // hand at every angle.
        hourShadow.setGeometry(handX, shadowOffset, handWidth, handHeight);
        hourShadow.setImage(loader.loadBitmap("hands/astrolabe_hands_hr_shadow.png"));
        hourShadow.setPivot(handWidth / 2, handHeight / 2);
        handsWidget.add(hourShadow);

        hourHand = new ImageWidget();
        hourHand.setGeometry(handX, handY, handWidth, handHeight);
        hourHand.setImage(loader.loadBitmap("hands/astrolabe_hands_hr.png"));
        hourHand.setPivot(handWidth / 2, handHeight / 2);
        handsWidget.add(hourHand);

        minuteShadow = new ImageWidget();
        minuteShadow.setGeometry(handX, shadowOffset, handWidth, handHeight);
        minuteShadow.setImage(loader.loadBitmap("hands/astrolabe_hands_min_shadow.png"));
        minuteShadow.setPivot(handWidth / 2, handHeight / 2);
        handsWidget.add(minuteShadow);

        minuteHand = new ImageWidget();
        minuteHand.setGeometry(handX, handY, handWidth, handHeight);
        minuteHand.setImage(loader.loadBitmap("hands/astrolabe_hands_min.png"));
        minuteHand.setPivot(handWidth / 2, handHeight / 2);
        handsWidget.add(minuteHand);

        secondShadow = new ImageWidget();
        secondShadow.setGeometry(handX, shadowOffset, handWidth, handHeight);
        secondShadow.setImage(loader.loadBitmap("hands/astrolabe_hands_sec_shadow.png"));
        secondShadow.setPivot(handWidth / 2, handHeight / 2);
        handsWidget.add(secondShadow);

        secondHand = new ImageWidget();
        secondHand.setGeometry(handX, handY, handWidth, handHeight);
        secondHand.setImage(loader.loadBitmap("hands/astrolabe_hands_sec.png"));
        secondHand.setPivot(handWidth / 2, handHeight / 2);
        handsWidget.add(secondHand);
    }

    /**
     * Called after createWidgets in onCreate, so any callback these listeners deliver finds the
     * widgets already built.
     */
    public final void subscribeToData() {
        handAnimator = new HandAnimator();
        handAnimator.setListener(this);
        smoothTicker = new SecondTicker();
        smoothTicker.setListener(this);

        // The source returned for TIME is cast directly, so it must be a TimeSource or a
        // ClassCastException is thrown.
        timeSource = (TimeSource) FaceDataManager.getInstance().getSource(DataType.TIME);
        DataSources.register(timeSource, watchfaceMode);
        timeSource.addListener(SECOND_MILLISECOND, this);
        timeSource.addListener(MINUTE_SECOND, this);
        timeSource.addListener(HOUR_0_11_MINUTE, this);

        previewTime = (PreviewTimeSource) FaceDataManager.getInstance().getSource(DataType.PREVIEW_TIME);
        previewTime.start();
    }

    @Override
    public void onDataChanged(final DataChange changedTypes, DataValue dataSet) {
        // Updates are ignored outside live mode, and while the animator runs, so that the
        // animation's angles are not overwritten.
        if (watchfaceMode == WatchfaceMode.NORMAL && !isPreviewMode()) {
            if (handAnimator.isRunning()) {
                return;
            }

            // Only one key is applied per call, checked in the order second, minute, hour; a
            // change holding several keys moves only the first hand that matches.
            if (changedTypes.contains(SECOND_MILLISECOND))
                rotateSecondSmooth(dataSet.getFloat());
            else if (changedTypes.contains(MINUTE_SECOND))
                rotateMinute(dataSet.getFloat());
            else if (changedTypes.contains(HOUR_0_11_MINUTE))
                rotateHour(dataSet.getFloat());
        }
    }

    @Override
    public void refresh() {
        // Unlike onCreate and onDataChanged, this reads the live source whenever preview is off,
        // whatever watchfaceMode is.
        if (!isPreviewMode()) {
            rotateHour(timeSource.getHour());
            rotateMinute(timeSource.getMinute());
            rotateSecondSmooth(timeSource.getSecond());
        }
    }

    @Override
    public void onAmbientModeChanged(boolean bAmbient, boolean bAnimated, ArrayList<Animator> animators) {
        super.onAmbientModeChanged(bAmbient, bAnimated, animators);

        // The second hand and its shadow are hidden in ambient and shown again when ambient ends.
        secondHand.setVisible(!bAmbient);
        secondShadow.setVisible(!bAmbient);
        // Re-sets the second angle, which cancels the ticker and restarts it only if the item is
        // active and the animator is not running.
        updateHands();

        // Per-second data is dropped in ambient and subscribed again on leaving it; the minute and
        // hour keys stay subscribed.
        if (bAmbient) {
            timeSource.removeListener(SECOND_MILLISECOND, this);
        } else {
            timeSource.addListener(SECOND_MILLISECOND, this);
        }
    }

    @Override
    public void onPreviewModeChanged(boolean bPlay) {
        DebugLog.info("AstroWatchfaceHandsItem", "onPreviewModeChanged()::target: " + watchfaceMode + " inPreviewMode: " + bPlay + " isVisible? " + isVisible());

        // A visible NORMAL face animates; any other case stops the animation and snaps the hands
        // to live time (NORMAL, not playing) or to preview time.
        if ((watchfaceMode == WatchfaceMode.NORMAL) && isVisible()) {
            startAnimation();
            // If the animator reports that it is running, rotateSecond sets the angle and leaves
            // the ticker cancelled.
            updateHands();
        } else {
            stopAnimation();
            if ((watchfaceMode == WatchfaceMode.NORMAL) && !bPlay) {
                rotateHour(timeSource.getHour());
                rotateMinute(timeSource.getMinute());
                rotateSecondSmooth(timeSource.getSecond());
            } else {
                rotateHour(previewTime.getHour());
                rotateMinute(previewTime.getMinute());
                rotateSecondSmooth(previewTime.getSecond());
            }
            // rotateSecondSmooth above skips its value while the ticker runs; updateHands always
            // cancels the ticker and sets the second hand.
            updateHands();
        }
    }

    @Override
    public void onModeChanged(boolean bPreviewMode) {
        // force update
        super.onModeChanged(bPreviewMode);
        // Re-reads the second from whichever source the new mode selects.
        updateHands();
    }

    public final void startAnimation() {
        // A session begins with each animation and ends when it ends, stopped or run out
        // (onAnimationEnded).
        SessionManager.getInstance().begin();
        // Both sources and the preview flag are passed on; the animator reports angles back
        // through the Listener callbacks below.
        handAnimator.start(timeSource, previewTime, isPreviewMode());
    }

    public final void stopAnimation() {
        handAnimator.stop();
    }

    @Override
    public void onAnimationEnded() {
        // Closes the session opened in startAnimation.
        SessionManager.getInstance().end();
    }

    @Override
    public void onHourAngle(float hr) {
        // The animator's hour, minute and second values go through the same unit-to-degree
        // conversions as data updates.
        rotateHour(hr);
    }

    @Override
    public void onMinuteAngle(float min) {
        rotateMinute(min);
    }

    @Override
    public void onSecondAngle(float sec) {
        rotateSecondSmooth(sec);
    }

    @Override
    public void onAngleChanged(float degr) {
        // Receives degrees directly, with no conversion, and moves only the second hand and its
        // shadow.
        secondHand.setOrientation(degr);
        secondShadow.setOrientation(degr);
    }

    public final void rotateHour(float hr) {
        // Thirty degrees per hour unit, for example hr = 3.5 gives 105 degrees.
        float degrees = hr * 30.0f;
        hourHand.setOrientation(degrees);
        hourShadow.setOrientation(degrees);
    }

    public final void rotateMinute(float min) {
        // Six degrees per minute, for example min = 15 gives 90 degrees.
        float degrees = min * 6.0f;
        minuteHand.setOrientation(degrees);
        minuteShadow.setOrientation(degrees);
    }

    /**
     * Only the second hand is set here; the hour and minute hands keep their angles.
     */
    public final void updateHands() {
        if (watchfaceMode == WatchfaceMode.NORMAL && !isPreviewMode())
            rotateSecond(timeSource.getSecond());
        else
            rotateSecond(previewTime.getSecond());
    }

    public final void rotateSecond(float sec) {
        // The running sweep is stopped first so it cannot move the hand after this jump.
        smoothTicker.cancel();
        // Six degrees per second, for example sec = 30 gives 180 degrees.
        float degrees = sec * 6.0f;

        secondHand.setOrientation(degrees);
        secondShadow.setOrientation(degrees);

        if (handAnimator.isRunning())
            return;

        if (isActive()) {
            // The ticker starts from the second in milliseconds, for example 12.5 s gives 12500.
            smoothTicker.start((long) (sec * 1000f));
        }
    }

    public final void rotateSecondSmooth(float sec) {
        // While the ticker sweeps, incoming seconds are dropped so the hand does not jump; once
        // the ticker is cancelled or stopped, values pass through again.
        if (smoothTicker.isRunning())
            return;
        rotateSecond(sec);
    }
}
