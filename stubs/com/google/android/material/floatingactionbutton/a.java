// Stand-in for the material library's FloatingActionButton impl base (FloatingActionButtonImpl),
// not served under this name: the state sets, the button and its shadow delegate, and the padding
// and ripple colour work that subclasses fall back on.
package com.google.android.material.floatingactionbutton;

import android.animation.TimeInterpolator;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

import ripple.RippleColors;
import shadow.ShadowDelegate;

public abstract class a {
    /** Fast out, linear in: the elevation animations' interpolator. */
    public static final TimeInterpolator E = new PathInterpolator(0.4f, 0.0f, 1.0f, 1.0f);
    public static final int[] F = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    public static final int[] G = {android.R.attr.state_hovered, android.R.attr.state_focused, android.R.attr.state_enabled};
    public static final int[] H = {android.R.attr.state_focused, android.R.attr.state_enabled};
    public static final int[] I = {android.R.attr.state_hovered, android.R.attr.state_enabled};
    public static final int[] J = {android.R.attr.state_enabled};
    public static final int[] K = new int[0];

    public final FloatingActionButton x;
    public final ShadowDelegate y;
    /** The button's background. */
    public Drawable c;
    /** The smallest touch target in px; 0 for none. */
    public int j;

    public a(FloatingActionButton view, ShadowDelegate shadowViewDelegate) {
        x = view;
        y = shadowViewDelegate;
    }

    /** The elevations changed: resting, hovered or focused, and pressed. */
    public abstract void D(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ);

    /** Tints the background with the ripple colour. */
    public void R(ColorStateList rippleColor) {
        if (c != null) {
            c.setTintList(RippleColors.convert(rippleColor));
        }
    }

    /** The button's drawable state changed. */
    public abstract void C(int[] state);

    /**
     * Compat padding: room for the shadow (the elevation, rounded up) on every side, or the touch
     * target inset where that is larger.
     */
    public void r(Rect padding) {
        int shadow = (int) Math.ceil(m());
        int touch = X() ? 0 : (j - x.getSizeDimension()) / 2;
        int p = Math.max(shadow, touch);
        padding.set(p, p, p, p);
    }

    /** The shadow changed. */
    public abstract void A();

    /** Whether the impl needs a pre-draw listener. */
    public abstract boolean I();

    /** Jumps the background to its current state. */
    public abstract void y();

    /** The view's rotation changed. */
    public abstract void Z();

    /** Whether padding is applied (b0). */
    public abstract boolean V();

    /** The button's elevation. */
    public abstract float m();

    /** Whether the button already meets the touch target, so no inset is added around it. */
    public boolean X() {
        return x.getSizeDimension() >= j;
    }

    /** Works out the padding and hands it to the shadow delegate. */
    public void b0() {
        Rect padding = new Rect();
        r(padding);
        y.setShadowPadding(padding.left, padding.top, padding.right, padding.bottom);
    }
}
