/*
 * Draws an indicator of dots inside a ConstraintLayout, switching the dots between a plain
 * drawable for touch input and a tinted drawable for bezel input. The constructor inflates a
 * background view and a dots container, then builds a State that owns the dot list and a set of
 * reusable animators. Those animators are re-pointed at one dot at a time, and the rotation
 * animator writes its value into the container's rotation. setBezelDrawable records the previous
 * and new Mode, then passes the flag to State.setBezel, which re-skins the current dot. setType
 * swaps in a fresh State and drops the old dots from the layout.
 */
package androidx.indicator.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.samsung.android.watch.watchface.astro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class SeslwIndicator extends ConstraintLayout {
    /**
     * Cubic Bezier easing with control points (0.22, 0.25) and (0, 1), shared by every scale set
     * and the rotation animator.
     */
    public static final Interpolator DOT_INTERPOLATOR = new PathInterpolator(0.22f, 0.25f, 0.0f, 1.0f);
    public View backgroundView;
    public ConstraintLayout dotsLayout;
    /**
     * Matches the 20 passed to each State this view creates.
     */
    public final int dotCount;
    public State state;
    public final ConstraintSet constraintSet;
    public final Handler handler;
    /**
     * When run, fades the whole dots container to alpha 0 over 400 ms while growing it; scaleXBy
     * adds to the current scale, so a container at scale 1.0 ends at 2.25.
     */
    public final Runnable fadeOutRunnable;
    /**
     * Half the screen width less the edge margin; for example a 450 px wide display with a 10 px
     * margin gives 215.
     */
    public final int radius;
    public int L;
    public Mode mode;
    public Mode previousMode;
    public final Drawable dotDrawable;
    /**
     * A tinted copy of dotDrawable that is used for the current dot while in bezel mode.
     */
    public final Drawable bezelDotDrawable;

    public SeslwIndicator(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Only a running animator is touched; end() jumps its properties to their final values and
     * fires end listeners, so a scale set also clears its target here.
     */
    public static void endAnimator(Animator animator) {
        if (animator.isRunning()) {
            animator.end();
            animator.cancel();
        }
    }

    /**
     * Must run before anything reads dotsLayout or backgroundView, which is why the constructor
     * calls it before building the drawables.
     */
    public final void inflateContent() {
        ViewGroup.inflate(getContext(), R.layout.seslw_indicator, this);
        backgroundView = findViewById(R.id.seslw_indicator_background);
        dotsLayout = findViewById(R.id.seslw_indicator_dots);
    }

    /**
     * Removes only the state's dots and undoes any rotation; a null state does nothing.
     */
    public final void removeDots(State state) {
        if (state == null) {
            return;
        }
        for (Dot dot : state.getDots()) {
            dotsLayout.removeView(dot.image);
        }
        dotsLayout.setRotation(0.0f);
    }

    public void setBezelDrawable(boolean z) {
        // Must run before mode is overwritten, so previousMode keeps the previous mode.
        previousMode = mode;
        // true selects BEZEL and false selects TOUCH.
        mode = z ? Mode.BEZEL : Mode.TOUCH;
        // The boolean is autoboxed, so State.setBezel receives a cached Boolean instance.
        state.setBezel(z);
    }

    public void setType(Type type) {
        // Only a change of type rebuilds: the old dots leave the layout and a fresh 20-count
        // state starts out of bezel mode with no current dot.
        if (state.type != type) {
            removeDots(state);
            state = new State(20, type);
        }
    }

    public SeslwIndicator(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        dotCount = 20;
        // The first state uses the CIRCLE type.
        state = new State(20, Type.CIRCLE);
        constraintSet = new ConstraintSet();
        // The no-argument Handler binds to the Looper of the thread that constructs the view.
        handler = new Handler();
        fadeOutRunnable = new Runnable() {
            @Override
            public void run() {
                dotsLayout.animate().setDuration(400L).alpha(0.0f).scaleXBy(1.25f)
                        .scaleYBy(1.25f).setInterpolator(new DecelerateInterpolator()).start();
            }
        };
        radius = getResources().getDisplayMetrics().widthPixels / 2 - getResources().getDimensionPixelSize(R.dimen.seslw_indicator_edge_margin);
        L = -1;
        // Both start as TOUCH, so previousMode equals mode until the first setBezelDrawable call.
        previousMode = mode = Mode.TOUCH;
        inflateContent();
        // Must come before the bezel copy below, which is built from this drawable's constant
        // state.
        dotDrawable = getContext().getDrawable(R.drawable.seslw_indicator_dot);
        int color = ContextCompat.getColor(getContext(), R.color.seslw_indicator_bezel_dot);
        // mutate() gives the copy its own state, so tinting the bezel dot leaves the plain one
        // unchanged.
        bezelDotDrawable = DrawableCompat.wrap(dotDrawable.getConstantState().newDrawable().mutate());
        // MULTIPLY scales each pixel by the tint color, so white areas of the dot take the tint's
        // color exactly.
        bezelDotDrawable.setTintMode(PorterDuff.Mode.MULTIPLY);
        DrawableCompat.setTint(bezelDotDrawable, color);
    }

    public int getMaxDotCount() {
        // The cap depends only on type: 100 for CIRCLE and 7 for LINEAR, separate from the 20-dot
        // count.
        return state.type == Type.CIRCLE ? 100 : 7;
    }

    /**
     * Per-type dot state. growSet and shrinkSet are single instances shared by all dots, so only
     * one dot can grow or shrink at a time.
     */
    public class State {
        public final int a;
        public final LinkedList<Dot> dots;
        public final LinkedList<Dot> d;
        public Boolean bezel;
        public Dot currentDot;
        public float rotation;
        /**
         * No values are set here; setFloatValues must be called before start, because both
         * listeners cast the animated value to Float.
         */
        public ValueAnimator rotationAnimator;
        public final AnimatorSet growSet;
        public final AnimatorSet shrinkSet;
        public final List<AnimatorSet> ascendingScaleSets;
        public final List<AnimatorSet> descendingScaleSets;
        public final AnimatorSet instantShrinkSet;
        public final int dotCount;
        public Type type;

        public State(int count, Type type) {
            a = 3;
            dots = new LinkedList<>();
            d = new LinkedList<>();
            bezel = Boolean.FALSE;
            currentDot = null;
            rotation = 0.0f;
            rotationAnimator = new ValueAnimator();
            growSet = new AnimatorSet();
            shrinkSet = new AnimatorSet();
            ascendingScaleSets = new ArrayList<>();
            descendingScaleSets = new ArrayList<>();
            // Zero duration makes this an immediate jump to 0.65 scale.
            instantShrinkSet = createScaleSet(0.65f, 0L);
            dotCount = count;
            this.type = type;
            setUpGrowAndShrinkSets();
            createScaleSets();
            setUpRotationAnimator();
        }

        /**
         * Ending first makes a dot still animating with this set snap to its final values before
         * the set moves to the new dot. For example, growing dot B while A is mid-grow leaves A at
         * full scale and animates B.
         */
        public final void playOn(Dot dot, AnimatorSet set) {
            endAnimator(set);
            set.setTarget(dot.image);
            set.start();
        }

        public void growDot(Dot dot) {
            dot.setImage(bezel.booleanValue() ? bezelDotDrawable : dotDrawable);
            playOn(dot, growSet);
        }

        /**
         * In bezel mode the shrink is ended at once, so the dot jumps straight to 0.65 scale and
         * half alpha instead of animating there.
         */
        public void shrinkDot(Dot dot) {
            playOn(dot, shrinkSet);
            dot.setImage(dot.drawable);
            if (bezel) {
                endAnimator(shrinkSet);
            }
        }

        /**
         * The set targets both scaleX and scaleY. The end listener clears the target, so playOn
         * must set a target again before each reuse.
         */
        public final AnimatorSet createScaleSet(float scale, long duration) {
            AnimatorSet set = new AnimatorSet();
            // With a single value, each animator runs from the view's current scale to the given
            // scale.
            set.playTogether(ObjectAnimator.ofFloat(null, "scaleX", new float[]{scale}),
                    ObjectAnimator.ofFloat(null, "scaleY", new float[]{scale}));
            set.setDuration(duration);
            set.setInterpolator(DOT_INTERPOLATOR);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    animator.setTarget(null);
                }
            });
            return set;
        }

        public final void setUpRotationAnimator() {
            rotationAnimator.setDuration(350L);
            rotationAnimator.setInterpolator(DOT_INTERPOLATOR);
            rotationAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // Writing the final value here keeps rotation equal to the layout's rotation
                    // even when the animation is ended early.
                    rotation = (Float) ((ValueAnimator) animator).getAnimatedValue();
                    dotsLayout.setRotation(rotation);
                }
            });
            rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    rotation = (Float) animator.getAnimatedValue();
                    dotsLayout.setRotation(rotation);
                }
            });
        }

        public final void setUpGrowAndShrinkSets() {
            // growSet sets no interpolator, so it does not use DOT_INTERPOLATOR.
            growSet.playTogether(ObjectAnimator.ofFloat(null, "scaleX", new float[]{1.0f}),
                    ObjectAnimator.ofFloat(null, "scaleY", new float[]{1.0f}),
                    ObjectAnimator.ofFloat(null, "alpha", new float[]{1.0f}));
            growSet.setDuration(400L);
            // shrinkSet shrinks a dot to 0.65 scale and half alpha in 100 ms.
            shrinkSet.playTogether(ObjectAnimator.ofFloat(null, "scaleX", new float[]{0.65f}),
                    ObjectAnimator.ofFloat(null, "scaleY", new float[]{0.65f}),
                    ObjectAnimator.ofFloat(null, "alpha", new float[]{0.5f}));
            shrinkSet.setDuration(100L);
        }

        public final void createScaleSets() {
            Float[] scales = new Float[3];
            scales[0] = 0.65f;
            Float medium = scales[1] = 0.5f;
            Float small = scales[2] = 0.325f;
            // descendingScaleSets holds 0.65, 0.5 and 0.325 in that order; ascendingScaleSets holds
            // 0, 0.325 and 0.5. Each set runs for 350 ms.
            List<Float> list = Arrays.asList(scales);
            List<Float> reversed = Arrays.asList(new Float[]{0.0f, small, medium});
            for (Float scale : list) {
                descendingScaleSets.add(createScaleSet(scale.floatValue()));
            }
            for (Float scale : reversed) {
                ascendingScaleSets.add(createScaleSet(scale.floatValue()));
            }
        }

        public void setBezel(Boolean bezel) {
            // Autoboxed values are the cached Boolean.TRUE and Boolean.FALSE, so == compares
            // values. Repeating the current value returns without logging or animating.
            if (this.bezel == bezel) {
                return;
            }
            Log.d("SeslwIndicator", "setBezel=" + bezel);
            this.bezel = bezel;
            // Order matters: shrink and restore the dot's drawable first, then apply the new
            // mode's drawable and grow. A new indicator has no current dot yet.
            if (currentDot != null) {
                shrinkDot(currentDot);
                growDot(currentDot);
            }
        }

        /**
         * Every scale set in the ascending and descending lists is built with this 350 ms default.
         */
        public final AnimatorSet createScaleSet(float scale) {
            return createScaleSet(scale, 350L);
        }

        /**
         * Returns the live list itself, so callers such as removeDots see and change the state's
         * own dots.
         */
        public LinkedList<Dot> getDots() {
            return dots;
        }
    }

    /**
     * drawable is the dot's own image, which shrinkDot puts back after a grow has swapped in the
     * plain or bezel dot drawable.
     */
    public final class Dot {
        public ImageView image;
        public float value;
        public Drawable drawable;

        public void setImage(Drawable drawable) {
            image.setImageDrawable(drawable);
        }

        @Override
        public String toString() {
            return "mValue=" + value;
        }
    }

    public enum Mode {
        TOUCH,
        BEZEL
    }

    public enum Type {
        CIRCLE,
        LINEAR
    }
}
