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

import java.util.ArrayList;
import java.util.List;

import ripple.RippleColors;

import shadow.ShadowDelegate;

public class ElevatedFabImpl extends com.google.android.material.floatingactionbutton.a {

    public ElevatedFabImpl(FloatingActionButton view, ShadowDelegate shadowViewDelegate) {
        super(view, shadowViewDelegate);
    }

    @Override
    public void D(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
        StateListAnimator stateListAnimator = new StateListAnimator();
        stateListAnimator.addState(F, createElevationAnimator(elevation, pressedTranslationZ));
        stateListAnimator.addState(G, createElevationAnimator(elevation, hoveredFocusedTranslationZ));
        stateListAnimator.addState(H, createElevationAnimator(elevation, hoveredFocusedTranslationZ));
        stateListAnimator.addState(I, createElevationAnimator(elevation, hoveredFocusedTranslationZ));

        // For state J, elevation jumps at once, then translationZ eases to 0 over 100 ms, played
        // in sequence rather than together.
        AnimatorSet set = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(x, "elevation", new float[]{elevation}).setDuration(0));
        animators.add(ObjectAnimator.ofFloat(x, View.TRANSLATION_Z, new float[]{0}).setDuration(100L));
        set.playSequentially(animators.toArray(new Animator[0]));
        set.setInterpolator(E);
        stateListAnimator.addState(J, set);

        // State K drops both elevation and translationZ to 0.
        stateListAnimator.addState(K, createElevationAnimator(0, 0));
        x.setStateListAnimator(stateListAnimator);

        // b0 runs only when V() is true, which is exactly when r() does not zero the padding.
        if (V()) {
            b0();
        }
    }

    @Override
    public void R(ColorStateList rippleColor) {
        // A ripple background takes the converted colour directly; any other background goes to
        // the superclass.
        if (this.c instanceof RippleDrawable) {
            ((RippleDrawable) this.c).setColor(RippleColors.convert(rippleColor));
        } else {
            super.R(rippleColor);
        }
    }

    /**
     * Elevation is set instantly while translationZ animates over 100 ms, and both start together.
     */
    public final Animator createElevationAnimator(float elevation, float translationZ) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(x, "elevation", new float[]{elevation}).setDuration(0))
                .with(ObjectAnimator.ofFloat(x, View.TRANSLATION_Z, new float[]{translationZ}).setDuration(100L));
        set.setInterpolator(E);
        return set;
    }

    @Override
    public void C(int[] state) {
    }

    @Override
    public void r(Rect padding) {
        if (y.isPaddingEnabled()) {
            super.r(padding);
        } else if (!X()) {
            // The inset is half the gap between j and the size dimension, using integer division.
            // For example, j 57 and size 40 give 8 on every side.
            int horizontalPadding = (this.j - this.x.getSizeDimension()) / 2;
            padding.set(horizontalPadding, horizontalPadding, horizontalPadding, horizontalPadding);
        } else {
            padding.set(0, 0, 0, 0);
        }
    }

    @Override
    public void A() {
        b0();
    }

    @Override
    public boolean I() {
        return false;
    }

    @Override
    public void y() {
    }

    @Override
    public void Z() {
    }

    @Override
    public boolean V() {
        // This is true unless r() would take its last branch and zero the padding.
        return y.isPaddingEnabled() || !X();
    }

    @Override
    public float m() {
        return this.x.getElevation();
    }

}
