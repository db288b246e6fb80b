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
    public static final Interpolator O = new PathInterpolator(0.22f, 0.25f, 0.0f, 1.0f);
    public View J;
    public ConstraintLayout K;
    public final int D;
    public SeslwIndicator.b_2 E;
    public final ConstraintSet F;
    public final Handler G;
    public final Runnable H;
    public final int I;
    public int L;
    public SeslwIndicator.c_2 M;
    public SeslwIndicator.c_2 N;
    public final Drawable B;
    public final Drawable C;

    public SeslwIndicator(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Only a running animator is touched; end() first jumps it to its final values, so properties
     * are not left midway.
     */
    public static void F(Animator animator) {
        if (animator.isRunning()) {
            animator.end();
            animator.cancel();
        }
    }

    public final void G() {
        ViewGroup.inflate(getContext(), R.layout.seslw_indicator, this);
        J = findViewById(R.id.seslw_indicator_background);
        K = (ConstraintLayout) findViewById(R.id.seslw_indicator_dots);
    }

    /**
     * Removes only the dots in the state's list c and undoes any rotation; a null state does
     * nothing.
     */
    public final void H(SeslwIndicator.b_2 state) {
        if (state == null) {
            return;
        }
        for (d_2 dot : state.h()) {
            K.removeView(d_2.a(dot));
        }
        K.setRotation(0.0f);
    }

    public void setBezelDrawable(boolean z) {
        // Must run before M is overwritten, so N keeps the previous mode.
        N = M;
        M = z ? SeslwIndicator.c_2.BEZEL : SeslwIndicator.c_2.TOUCH;
        E.l(z);
    }

    public void setType(e_2 shape) {
        SeslwIndicator.b_2 state = E;
        // Only a change of shape rebuilds: the old dots leave the layout and a fresh 20-count
        // state starts with f false and g null.
        if (state.e != shape) {
            H(state);
            E = null;
            E = new SeslwIndicator.b_2(20, shape);
        }
    }

    public SeslwIndicator(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        D = 20;
        E = new SeslwIndicator.b_2(20, e_2.CIRCLE);
        F = new ConstraintSet();
        G = new Handler();
        H = new Runnable() {
            @Override
            public void run() {
                // The By methods add to the current scale, so a scale of 1.0 ends at 2.25 while
                // fading out over 400 ms.
                SeslwIndicator.C(SeslwIndicator.this).animate().setDuration(400L).alpha(0.0f).scaleXBy(1.25f)
                        .scaleYBy(1.25f).setInterpolator(new DecelerateInterpolator()).start();
            }
        };
        // Half the screen width minus a dimension, e.g. 450 px wide and 20 px gives 205.
        I = getResources().getDisplayMetrics().widthPixels / 2 - getResources().getDimensionPixelSize(R.dimen.seslw_indicator_edge_margin);
        L = -1;
        N = M = SeslwIndicator.c_2.TOUCH;
        G();
        B = getContext().getDrawable(R.drawable.seslw_indicator_dot);
        int color = ContextCompat.getColor(getContext(), R.color.seslw_indicator_bezel_dot);
        // mutate() gives the copy its own state, so tinting C leaves B unchanged.
        C = DrawableCompat.wrap(B.getConstantState().newDrawable().mutate());
        C.setTintMode(PorterDuff.Mode.MULTIPLY);
        DrawableCompat.setTint(C, color);
    }

    public static Drawable B(SeslwIndicator indicator) {
        return indicator.B;
    }

    public static ConstraintLayout C(SeslwIndicator indicator) {
        return indicator.K;
    }

    public static void D(Animator animator) {
        F(animator);
    }

    public static Drawable E(SeslwIndicator indicator) {
        return indicator.C;
    }

    public int getMaxDotCount() {
        // CIRCLE allows 100 dots; LINEAR allows 7.
        return E.e == e_2.CIRCLE ? 100 : 7;
    }

    public class b_2 {
        public final int a;
        public final LinkedList<d_2> c;
        public final LinkedList<d_2> d;
        public Boolean f;
        public d_2 g;
        public float h;
        public ValueAnimator i;
        public final AnimatorSet j;
        public final AnimatorSet k;
        public final List<AnimatorSet> l;
        public final List<AnimatorSet> m;
        public final AnimatorSet n;
        public final int b;
        public e_2 e;

        public b_2(int count, e_2 shape) {
            a = 3;
            c = new LinkedList<>();
            d = new LinkedList<>();
            f = Boolean.FALSE;
            g = null;
            h = 0.0f;
            i = new ValueAnimator();
            j = new AnimatorSet();
            k = new AnimatorSet();
            l = new ArrayList<>();
            m = new ArrayList<>();
            // Zero duration makes n an immediate jump to 0.65 scale.
            n = g(0.65f, 0L);
            b = count;
            e = shape;
            j();
            k();
            i();
        }

        public final void c(d_2 dot, AnimatorSet set) {
            // The same set is shared by every dot, so any run in progress is finished before it is
            // retargeted.
            SeslwIndicator.D(set);
            set.setTarget(d_2.a(dot));
            set.start();
        }

        public void d(d_2 dot) {
            // In bezel mode the tinted copy is shown; otherwise the plain drawable is shown. Then
            // the dot grows to full size.
            dot.c(f.booleanValue() ? SeslwIndicator.E(SeslwIndicator.this) : SeslwIndicator.B(SeslwIndicator.this));
            c(dot, j);
        }

        public void e(d_2 dot) {
            // Shrinks the dot and restores its own drawable; in bezel mode the shrink is ended at
            // once, jumping to 0.65 scale and 0.5 alpha.
            c(dot, k);
            dot.c(d_2.b(dot));
            if (f) {
                SeslwIndicator.D(k);
            }
        }

        public final AnimatorSet g(float scale, long duration) {
            AnimatorSet set = new AnimatorSet();
            // Built with no target; one is set before each start.
            set.playTogether(ObjectAnimator.ofFloat(null, "scaleX", new float[]{scale}),
                    ObjectAnimator.ofFloat(null, "scaleY", new float[]{scale}));
            set.setDuration(duration);
            set.setInterpolator(SeslwIndicator.O);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // Drops the target on end so the shared set no longer refers to the last view.
                    animator.setTarget(null);
                }
            });
            return set;
        }

        public final void i() {
            i.setDuration(350L);
            i.setInterpolator(SeslwIndicator.O);
            i.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // Writing the final value here keeps h equal to the layout's rotation even
                    // when the animation is ended early.
                    SeslwIndicator.b_2.b(SeslwIndicator.b_2.this, (Float) ((ValueAnimator) animator).getAnimatedValue());
                    SeslwIndicator.C(SeslwIndicator.this).setRotation(SeslwIndicator.b_2.a(SeslwIndicator.b_2.this));
                }
            });
            i.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    SeslwIndicator.b_2.b(SeslwIndicator.b_2.this, (Float) animator.getAnimatedValue());
                    SeslwIndicator.C(SeslwIndicator.this).setRotation(SeslwIndicator.b_2.a(SeslwIndicator.b_2.this));
                }
            });
        }

        public final void j() {
            j.playTogether(ObjectAnimator.ofFloat(null, "scaleX", new float[]{1.0f}),
                    ObjectAnimator.ofFloat(null, "scaleY", new float[]{1.0f}),
                    ObjectAnimator.ofFloat(null, "alpha", new float[]{1.0f}));
            j.setDuration(400L);
            // k shrinks a dot to 0.65 scale and half alpha in 100 ms.
            k.playTogether(ObjectAnimator.ofFloat(null, "scaleX", new float[]{0.65f}),
                    ObjectAnimator.ofFloat(null, "scaleY", new float[]{0.65f}),
                    ObjectAnimator.ofFloat(null, "alpha", new float[]{0.5f}));
            k.setDuration(100L);
        }

        public final void k() {
            Float[] scales = new Float[3];
            scales[0] = 0.65f;
            Float medium = scales[1] = 0.5f;
            Float small = scales[2] = 0.325f;
            // m holds 0.65, 0.5 and 0.325 in that order; l holds 0, 0.325 and 0.5. Each set runs
            // for 350 ms.
            List<Float> list = Arrays.asList(scales);
            List<Float> reversed = Arrays.asList(new Float[]{0.0f, small, medium});
            for (Float scale : list) {
                m.add(f(scale.floatValue()));
            }
            for (Float scale : reversed) {
                l.add(f(scale.floatValue()));
            }
        }

        public void l(Boolean bezel) {
            // An unchanged mode does nothing, so repeated calls do not replay animations.
            if (this.f == bezel) {
                return;
            }
            Log.d("SeslwIndicator", "setBezel=" + bezel);
            this.f = bezel;
            // Order matters: shrink and restore the dot's drawable first, then apply the new
            // mode's drawable and grow. A new indicator has no current dot yet.
            if (g != null) {
                e(g);
                d(g);
            }
        }

        public static float a(SeslwIndicator.b_2 state) {
            return state.h;
        }

        public static float b(SeslwIndicator.b_2 state, float rotation) {
            state.h = rotation;
            return rotation;
        }

        public final AnimatorSet f(float scale) {
            return g(scale, 350L);
        }

        public LinkedList<d_2> h() {
            return c;
        }
    }

    public final class d_2 {
        public ImageView a;
        public float b;
        public Drawable c;

        public static ImageView a(d_2 dot) {
            return dot.a;
        }

        public static Drawable b(d_2 dot) {
            return dot.c;
        }

        public void c(Drawable drawable) {
            a.setImageDrawable(drawable);
        }

        @Override
        public String toString() {
            return "mValue=" + b;
        }
    }

    public enum c_2 {
        TOUCH,
        BEZEL
    }

    public enum e_2 {
        CIRCLE,
        LINEAR
    }
}
