/*
 * Draws the full-screen background as a stack of layers: a cross-fade pair of images, an astrolabe
 * graph and a shade overlay. The background is chosen from preview and ambient state and from
 * where the current time falls relative to sunrise, noon and sunset. Sun times arrive through
 * onSunTimesChanged from the item's own AstroSunriseSunsetDataProvider. That method stores them
 * and calls startTransitionAnimation, which works out the target background and, if it differs
 * from the shown one, either swaps the bitmaps at once or cross-fades them over one second.
 * shownBackground is the image on screen and currentBackground is the latest target; the
 * transition code needs the widgets from setupWidgets, so onCreate must have run first.
 */
package com.samsung.android.watch.watchface.astro;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;

import app.watchface.astro.AstroWatchface;

import util.AssetLoader;

import com.samsung.android.watch.watchface.data.WeatherModel;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import java.util.ArrayList;

import mode.WatchfaceMode;

import environment.HostEnvironment;
import environment.Logger;

import item.FaceItem;

import log.DebugLog;

//--------------------------------------------------------------------------------
public class AstroBackgroundItem extends FaceItem implements AstroSunriseSunsetDataProvider.SunDataListener {

    public static final String TAG = "AstroBackgroundItem";
    public final Logger logger;

    /**
     * One rectangle covering the whole watch, shared by every layer so they overlap exactly.
     */
    public static final Rect BOUNDS = new Rect(0, 0, AstroWatchface.watchWidth, AstroWatchface.watchHeight);
    /**
     * ObjectAnimator resolves this name to a setAlpha(float) setter on the widget by reflection,
     * so it must match that setter's name.
     */
    @Keep private static final String TRANSITION_ANIMATION_PROPERTY_ALPHA = "alpha";

    public FaceWidget faceWidget;
    /**
     * At rest fadeOutWidget shows the current image fully opaque and fadeInWidget sits at alpha 0;
     * during a transition the new image goes into fadeInWidget.
     */
    public ImageWidget fadeInWidget;
    public ImageWidget fadeOutWidget;
    public ImageWidget graphWidget;

    public AssetLoader backgroundLoader;
    /**
     * Asset paths: shownBackground is what the layers display, and currentBackground is the most
     * recent result of getDayTimeBackground.
     */
    public String           shownBackground;
    public String           currentBackground;

    public AnimatorSet transitionSet;
    /**
     * Stay NO_INFORMATION until the provider's first callback, which makes getDayTimeBackground
     * pick the night image unless preview or ambient applies.
     */
    public long currentTime = WeatherModel.NO_INFORMATION;
    public long sunrise = WeatherModel.NO_INFORMATION;
    public long sunset = WeatherModel.NO_INFORMATION;

    public final AstroSunriseSunsetDataProvider sunDataProvider;

    //--------------------------------------------------------------------------------
    public AstroBackgroundItem(final HostEnvironment host, final WatchfaceMode mode) {
        super(host, TAG, mode);
        logger = host.getLogger();
        // The provider is created and subscribed in the constructor, before onCreate, and lives
        // until onDestroy.
        sunDataProvider = new AstroSunriseSunsetDataProvider(this);
        sunDataProvider.create();

    }

    //--------------------------------------------------------------------------------
    @Override
    public void onCreate() {
        logger.log(TAG, "onCreate()");

        setupWidgets();
    }

    //--------------------------------------------------------------------------------
    @Override
    public void onDestroy() {
        super.onDestroy();

        logger.log(TAG, "onDestroy()");
        // Unsubscribes from the models first, so no further sun callback can start a new fade
        // while the item is being torn down.
        sunDataProvider.destroy();

        if (transitionSet != null) {
            // Cancelling a running AnimatorSet also invokes onAnimationEnd, which commits the
            // pending bitmap to fadeOutWidget.
            transitionSet.cancel();
            transitionSet = null;
        }
    }

    //--------------------------------------------------------------------------------
    public final void setupWidgets() {
        // Animation widgets
        faceWidget = createFaceWidget();
        faceWidget.setGeometry(BOUNDS);

        backgroundLoader = new AssetLoader(host);
        // The first image is shown without any fade, and both names start equal, so a later update
        // only animates when the target really changes.
        currentBackground = getDayTimeBackground();
        shownBackground = currentBackground;

        fadeInWidget = new ImageWidget();
        fadeInWidget.setGeometry(BOUNDS);
        // Both layers get the same bitmap, and the incoming layer is hidden, so the first fade has
        // a known starting point.
        fadeInWidget.setImage(backgroundLoader.loadBitmap(shownBackground));
        fadeInWidget.setAlpha(0f);
        faceWidget.add(fadeInWidget);

        fadeOutWidget = new ImageWidget();
        fadeOutWidget.setGeometry(BOUNDS);
        fadeOutWidget.setImage(backgroundLoader.loadBitmap(shownBackground));
        faceWidget.add(fadeOutWidget);

        // The graph layer is hidden in ambient mode by onAmbientModeChanged.
        graphWidget = new ImageWidget();
        graphWidget.setGeometry(BOUNDS);
        graphWidget.setImage(backgroundLoader.loadBitmap("bg/astrolabe_graph_bg.png"));
        faceWidget.add(graphWidget);

        // Kept only as a local: after setup nothing changes the overlay.
        final ImageWidget shadeOverlayWidget = new ImageWidget();
        shadeOverlayWidget.setGeometry(BOUNDS);
        shadeOverlayWidget.setImage(backgroundLoader.loadBitmap("bg/shade_overlay.png"));
        faceWidget.add(shadeOverlayWidget);

    }

    //--------------------------------------------------------------------------------
    public final void stopTransitionAnimation() {
        DebugLog.debug(TAG, "stopTransitionAnimation()");
        if (transitionSet != null) {
            transitionSet.cancel();
            transitionSet = null;
        }
        // Forces the outgoing layer back to opaque even when no set was running, so a hidden face
        // never stays half-faded.
        fadeOutWidget.setAlpha(1f);
    }

    //--------------------------------------------------------------------------------
    @Keep
    private void startTransitionAnimation() {
        // A running fade is cancelled first; through onAnimationEnd this commits its bitmap and
        // updates shownBackground before the comparison below.
        if (transitionSet != null) {
            transitionSet.cancel();
            transitionSet = null;
        }

        currentBackground = getDayTimeBackground();

        // No change in target means no work; TextUtils.equals also treats two nulls as equal.
        if (TextUtils.equals(currentBackground, shownBackground)) {
            return;
        }

        DebugLog.debug(TAG, "Change of day-time from: " + shownBackground + " to: " + currentBackground);
        final Bitmap bitmap = backgroundLoader.loadBitmap(currentBackground);

        // Instant swap: both layers receive the new bitmap so the resting state stays consistent
        // without animating.
        if (shouldSkipTransition()) {
            DebugLog.info(TAG, "Skip transition animation");
            fadeOutWidget.setImage(bitmap);
            fadeInWidget.setImage(bitmap);
            shownBackground = currentBackground;
            return;
        }
        final ObjectAnimator fadeOutAnimator = createFadeOutAnimator();
        // createFadeInAnimator also loads the bitmap into fadeInWidget and resets its alpha to 0.
        final ObjectAnimator fadeInAnimator = createFadeInAnimator(bitmap);

        transitionSet = new AnimatorSet();
        // Both animators last 1000 ms, so the old image goes from opaque to clear while the new
        // one goes from clear to opaque over the same second.
        transitionSet.playTogether(fadeOutAnimator, fadeInAnimator);
        transitionSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                DebugLog.info(TAG, "startTransitionAnimation()::START");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                DebugLog.debug(TAG, "startTransitionAnimation()::END");
                // Restores the resting state: the outgoing layer takes the new image at full alpha
                // and the incoming layer is hidden again, ready for the next fade.
                fadeOutWidget.setImage(bitmap);
                fadeOutWidget.setAlpha(1f);
                fadeInWidget.setAlpha(0f);
                shownBackground = currentBackground;
                if (transitionSet != null) {
                    transitionSet = null;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                DebugLog.warn(TAG, "startTransitionAnimation()::CANCEL");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                DebugLog.info(TAG, "startTransitionAnimation()::REPEAT");
            }
        });
        transitionSet.start();
    }

    //--------------------------------------------------------------------------------
    public final String getDayTimeBackground() {
        // Checked in priority order: preview, then ambient, then missing data, then the time
        // windows. For example, with sunrise 21600 and sunset 64800, a time of 50000 gives noon,
        // 65000 gives sunset (it is below 65100), and 20000 fails every window and falls through
        // to night.
        if (isPreviewMode()) {
            DebugLog.debug(TAG, "getDayTimeConditionalBackground():: Preview mode");
            return "bg/astrolabe_preview_bg.png";
        }
        if (isAmbient()) {
            DebugLog.debug(TAG, "getDayTimeConditionalBackground():: Ambient mode");
            return "bg/astrolabe_ambient_bg.png";
        }

        // Only sunrise is tested for NO_INFORMATION; the provider sends all three values as
        // NO_INFORMATION together when it has no sun data.
        if (sunrise == WeatherModel.NO_INFORMATION) {
            DebugLog.warn(TAG, "getDayTimeConditionalBackground():: No sunrise-sunset information");
            return "bg/astrolabe_night_bg.png";
        }

        // Times are seconds of the day; 43200 is noon
        if (currentTime >= sunrise && currentTime < 43200) {
            DebugLog.info(TAG, "getDayTimeConditionalBackground():: Before noon");
            return "bg/astrolabe_sunrise_bg.png";
        }
        if (currentTime >= 43200 && currentTime < sunset) {
            DebugLog.info(TAG, "getDayTimeConditionalBackground():: Before sunset");
            return "bg/astrolabe_noon_bg.png";
        }
        // The sunset image lasts 300 seconds (five minutes) after sunset; AstroComplicationSun
        // uses the same window for showing the sun.
        if (currentTime >= sunset && currentTime < sunset + 5*60) {
            DebugLog.info(TAG, "getDayTimeConditionalBackground():: During sunset");
            return "bg/astrolabe_sunset_bg.png";
        }
        DebugLog.info(TAG, "getDayTimeConditionalBackground():: After sunset");
        return "bg/astrolabe_night_bg.png";
    }

    //--------------------------------------------------------------------------------
    public final ObjectAnimator createFadeOutAnimator() {
        // With a single value, the animator fades from whatever alpha the widget has now down to
        // 0.
        final ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(fadeOutWidget,
                TRANSITION_ANIMATION_PROPERTY_ALPHA,
                0f);
        fadeOutAnimator.setInterpolator(new LinearInterpolator());
        // Must stay equal to the fade-in duration so both layers finish together under
        // playTogether.
        fadeOutAnimator.setDuration(1000);
        return fadeOutAnimator;
    }

    //--------------------------------------------------------------------------------
    public final ObjectAnimator createFadeInAnimator(final Bitmap bitmap) {
        // Setup fadeInWidget
        fadeInWidget.setImage(bitmap);
        // Resetting alpha makes every fade-in start from fully hidden, even if an earlier fade was
        // cut short.
        fadeInWidget.setAlpha(0f);

        final ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(fadeInWidget,
                TRANSITION_ANIMATION_PROPERTY_ALPHA,
                1f);
        fadeInAnimator.setInterpolator(new LinearInterpolator());
        fadeInAnimator.setDuration(1000);
        return fadeInAnimator;
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode, boolean animate, ArrayList<Animator> animatorList) {
        super.onAmbientModeChanged(inAmbientMode, animate, animatorList);
        DebugLog.debug(TAG, "onAmbientModeChanged()::inAmbientMode: " + inAmbientMode);

        // The graph is visible only outside ambient mode.
        graphWidget.setVisible(!inAmbientMode);

        // The provider stops or restarts its models and then pushes times at once, which calls
        // onSunTimesChanged so the background is re-chosen for the new mode.
        sunDataProvider.setAmbientMode(inAmbientMode);

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        DebugLog.debug(TAG, "onVisibilityChanged():: " + visible);
        // Only hiding stops the fade; becoming visible again does nothing here.
        if (!visible) {
            stopTransitionAnimation();
        }
    }

    public final boolean shouldSkipTransition() {
        // Skips when the face is now in ambient or preview mode, or when the image on screen is
        // the ambient or preview one, so entering or leaving either mode swaps instantly.
        return isAmbient() || isPreviewMode() || TextUtils.equals(shownBackground, "bg/astrolabe_ambient_bg.png") ||
                TextUtils.equals(shownBackground, "bg/astrolabe_preview_bg.png");
    }

    @Override
    public void onPreviewModeChanged(boolean inPreviewMode) {
        DebugLog.debug(TAG, "onPreviewModeChanged():: " + inPreviewMode);
        super.onPreviewModeChanged(inPreviewMode);

        // Replays the stored times so the background is re-chosen under the new preview state.
        onSunTimesChanged(currentTime, sunrise, sunset);
    }

    @Override
    public void onSunTimesChanged(final long currentTimeStamp, final long sunriseTimestamp, final long sunsetTimestamp) {
        currentTime = currentTimeStamp;
        sunrise = sunriseTimestamp;
        sunset = sunsetTimestamp;

        // Runs after the fields are updated because getDayTimeBackground reads them.
        startTransitionAnimation();
    }
}
