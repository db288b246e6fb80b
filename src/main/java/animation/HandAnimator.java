package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import com.samsung.android.watch.watchface.data.PreviewTimeSource;
import com.samsung.android.watch.watchface.data.TimeSource;

/**
 * On a preview change, moves the hands from the time they showed to the time they must show: into
 * preview from the live time to the preview time, out of it from the preview time to the live
 * time, which is read each frame as it moves on. It then stops, leaving the hands on the target.
 */
public class HandAnimator {
    /** The hands' travel time; this file's choice. */
    public static final long DURATION_MILLIS = 500;

    /** Values in hours (0-12), minutes and seconds (0-60), with fractions. */
    public interface Listener {
        void onHourAngle(float hour);
        void onMinuteAngle(float minute);
        void onSecondAngle(float second);
        /** The hands arrived, or were stopped on the way. */
        void onAnimationEnded();
    }

    public Listener listener;
    public ValueAnimator animator;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * @param preview true when entering preview (live to preview time), false when leaving it
     */
    public void start(TimeSource live, PreviewTimeSource previewTime, boolean preview) {
        stop();
        final float[] from = preview ? read(live) : read(previewTime);
        final ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(DURATION_MILLIS);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            float[] to = preview ? read(previewTime) : read(live);
            if (listener != null) {
                listener.onHourAngle(from[0] + (to[0] - from[0]) * f);
                listener.onMinuteAngle(from[1] + (to[1] - from[1]) * f);
                listener.onSecondAngle(from[2] + (to[2] - from[2]) * f);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == anim) {
                    animator = null;
                }
                if (listener != null) {
                    listener.onAnimationEnded();
                }
            }
        });
        animator = anim;
        anim.start();
    }

    /** Stops where the hands are; the caller sets them. */
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public boolean isRunning() {
        return animator != null;
    }

    public static float[] read(TimeSource time) {
        return new float[] {time.getHour(), time.getMinute(), time.getSecond()};
    }

    public static float[] read(PreviewTimeSource time) {
        return new float[] {time.getHour(), time.getMinute(), time.getSecond()};
    }
}
