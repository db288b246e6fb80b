package app.fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButtonImpl;

import java.util.ArrayList;
import java.util.List;

import ripple.RippleColors;

import shadow.ShadowDelegate;

public class ElevatedFabImpl extends FloatingActionButtonImpl {

    public ElevatedFabImpl(FloatingActionButton view, ShadowDelegate shadowViewDelegate) {
        super(view, shadowViewDelegate);
    }

    @Override
    public void onElevationsChanged(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
        StateListAnimator stateListAnimator = new StateListAnimator();
        stateListAnimator.addState(PRESSED_ENABLED_STATE_SET, createElevationAnimator(elevation, pressedTranslationZ));
        stateListAnimator.addState(HOVERED_FOCUSED_ENABLED_STATE_SET, createElevationAnimator(elevation, hoveredFocusedTranslationZ));
        stateListAnimator.addState(FOCUSED_ENABLED_STATE_SET, createElevationAnimator(elevation, hoveredFocusedTranslationZ));
        stateListAnimator.addState(HOVERED_ENABLED_STATE_SET, createElevationAnimator(elevation, hoveredFocusedTranslationZ));

        // For the enabled state, elevation jumps at once, then translationZ eases to 0 over 100 ms,
        // played in sequence rather than together.
        AnimatorSet set = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(view, "elevation", new float[]{elevation}).setDuration(0));
        animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, new float[]{0}).setDuration(100L));
        set.playSequentially(animators.toArray(new Animator[0]));
        set.setInterpolator(ELEVATION_ANIM_INTERPOLATOR);
        stateListAnimator.addState(ENABLED_STATE_SET, set);

        // The empty state drops both elevation and translationZ to 0.
        stateListAnimator.addState(EMPTY_STATE_SET, createElevationAnimator(0, 0));
        view.setStateListAnimator(stateListAnimator);

        // updatePadding runs only when shouldAddPadding() is true, which is exactly when
        // getPadding() does not zero the padding.
        if (shouldAddPadding()) {
            updatePadding();
        }
    }

    @Override
    public void setRippleColor(ColorStateList rippleColor) {
        // A ripple background takes the converted colour directly; any other background goes to
        // the superclass.
        if (this.background instanceof RippleDrawable) {
            ((RippleDrawable) this.background).setColor(RippleColors.convert(rippleColor));
        } else {
            super.setRippleColor(rippleColor);
        }
    }

    /**
     * Elevation is set instantly while translationZ animates over 100 ms, and both start together.
     */
    public final Animator createElevationAnimator(float elevation, float translationZ) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(view, "elevation", new float[]{elevation}).setDuration(0))
                .with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, new float[]{translationZ}).setDuration(100L));
        set.setInterpolator(ELEVATION_ANIM_INTERPOLATOR);
        return set;
    }

    @Override
    public void onDrawableStateChanged(int[] state) {
    }

    @Override
    public void getPadding(Rect padding) {
        if (shadowViewDelegate.isPaddingEnabled()) {
            super.getPadding(padding);
        } else if (!meetsTouchTarget()) {
            // The inset is half the gap between the touch target and the size dimension, using
            // integer division. For example, a target of 57 and size 40 give 8 on every side.
            int horizontalPadding = (this.minTouchTargetSize - this.view.getSizeDimension()) / 2;
            padding.set(horizontalPadding, horizontalPadding, horizontalPadding, horizontalPadding);
        } else {
            padding.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onShadowChanged() {
        updatePadding();
    }

    @Override
    public boolean requirePreDrawListener() {
        return false;
    }

    @Override
    public void jumpDrawableToCurrentState() {
    }

    @Override
    public void onRotationChanged() {
    }

    @Override
    public boolean shouldAddPadding() {
        // This is true unless getPadding() would take its last branch and zero the padding.
        return shadowViewDelegate.isPaddingEnabled() || !meetsTouchTarget();
    }

    @Override
    public float getElevation() {
        return this.view.getElevation();
    }

}
