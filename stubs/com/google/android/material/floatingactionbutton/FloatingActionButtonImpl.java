// Stand-in for the material library's FloatingActionButton impl base, which the served library
// keeps package-private: the state sets, the button and its shadow delegate, and the padding
// and ripple colour work that subclasses fall back on.
package com.google.android.material.floatingactionbutton;

import android.animation.TimeInterpolator;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

import ripple.RippleColors;
import shadow.ShadowDelegate;

public abstract class FloatingActionButtonImpl {
    /** Fast out, linear in: the elevation animations' interpolator. */
    public static final TimeInterpolator ELEVATION_ANIM_INTERPOLATOR = new PathInterpolator(0.4f, 0.0f, 1.0f, 1.0f);
    public static final int[] PRESSED_ENABLED_STATE_SET = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    public static final int[] HOVERED_FOCUSED_ENABLED_STATE_SET = {android.R.attr.state_hovered, android.R.attr.state_focused, android.R.attr.state_enabled};
    public static final int[] FOCUSED_ENABLED_STATE_SET = {android.R.attr.state_focused, android.R.attr.state_enabled};
    public static final int[] HOVERED_ENABLED_STATE_SET = {android.R.attr.state_hovered, android.R.attr.state_enabled};
    public static final int[] ENABLED_STATE_SET = {android.R.attr.state_enabled};
    public static final int[] EMPTY_STATE_SET = new int[0];

    public final FloatingActionButton view;
    public final ShadowDelegate shadowViewDelegate;
    /** The button's background. */
    public Drawable background;
    /** The smallest touch target in px; 0 for none. */
    public int minTouchTargetSize;

    public FloatingActionButtonImpl(FloatingActionButton view, ShadowDelegate shadowViewDelegate) {
        this.view = view;
        this.shadowViewDelegate = shadowViewDelegate;
    }

    /** The elevations changed: resting, hovered or focused, and pressed. */
    public abstract void onElevationsChanged(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ);

    /** Tints the background with the ripple colour. */
    public void setRippleColor(ColorStateList rippleColor) {
        if (background != null) {
            background.setTintList(RippleColors.convert(rippleColor));
        }
    }

    /** The button's drawable state changed. */
    public abstract void onDrawableStateChanged(int[] state);

    /**
     * Compat padding: room for the shadow (the elevation, rounded up) on every side, or the touch
     * target inset where that is larger.
     */
    public void getPadding(Rect padding) {
        int shadow = (int) Math.ceil(getElevation());
        int touch = meetsTouchTarget() ? 0 : (minTouchTargetSize - view.getSizeDimension()) / 2;
        int p = Math.max(shadow, touch);
        padding.set(p, p, p, p);
    }

    /** The shadow changed. */
    public abstract void onShadowChanged();

    /** Whether the impl needs a pre-draw listener. */
    public abstract boolean requirePreDrawListener();

    /** Jumps the background to its current state. */
    public abstract void jumpDrawableToCurrentState();

    /** The view's rotation changed. */
    public abstract void onRotationChanged();

    /** Whether padding is applied (updatePadding). */
    public abstract boolean shouldAddPadding();

    /** The button's elevation. */
    public abstract float getElevation();

    /** Whether the button already meets the touch target, so no inset is added around it. */
    public boolean meetsTouchTarget() {
        return view.getSizeDimension() >= minTouchTargetSize;
    }

    /** Works out the padding and hands it to the shadow delegate. */
    public void updatePadding() {
        Rect padding = new Rect();
        getPadding(padding);
        shadowViewDelegate.setShadowPadding(padding.left, padding.top, padding.right, padding.bottom);
    }
}
