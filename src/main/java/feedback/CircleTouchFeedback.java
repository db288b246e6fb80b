/*
 * Draws a filled white circle that fills the feedback canvas and animates it as a tap ripple. play
 * sets the start alpha and scale, then a sequential animation scales the canvas to endScale and
 * afterwards fades it to transparent. When that sequence ends, reset restores scale 1 and alpha 0
 * for the next tap. With the defaults, the circle appears at 7% alpha and 0.4 scale and grows to
 * 1.1.
 */
package feedback;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Size;
import android.view.animation.PathInterpolator;

import com.samsung.android.watch.watchface.widget.FaceWidget;

import log.DebugLog;

public class CircleTouchFeedback extends BaseFeedbackWidget
{
    public float startAlpha, startScale, endScale;
    public Path circlePath;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Animator animator;

    /**
     * Create CircleTouchFeedback with default settings.
     *
     * @param faceWidget FaceWidget
     */
    public CircleTouchFeedback(FaceWidget faceWidget)
    {
        this(faceWidget, 0.07f, 0.4f, 1.1f);
    }

    /**
     * @param faceWidget  FaceWidget
     * @param startAlpha  alpha effect when feedback begins
     * @param startScale  scale effect when feedback begins
     * @param endScale    target scale effect when feedback completed
     */
    public CircleTouchFeedback(FaceWidget faceWidget, float startAlpha, float startScale, float endScale) {
        super(faceWidget);
        this.startAlpha = startAlpha;
        this.startScale = startScale;
        this.endScale = endScale;

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvasWidget.setColor(Color.WHITE);

        Size size = canvasWidget.getSize();
        float centerX = size.getWidth() / 2.0f;
        float centerY = size.getHeight() / 2.0f;
        // The smaller half-dimension keeps the circle inside the canvas; a 360 by 360 canvas gives
        // centre (180, 180) and radius 180.
        float radius = Math.min(centerX, centerY);

        circlePath = new Path();
        circlePath.addCircle(centerX, centerY, radius, Path.Direction.CW);

        PathInterpolator interpolator = new PathInterpolator(0.33f, 0.0f, 0.2f, 1.0f);
        // Starts from the current scale, which play sets to startScale just before starting.
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(canvasWidget, "scale", endScale);
        scaleAnimator.setInterpolator(interpolator);
        scaleAnimator.setDuration(200);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(canvasWidget, "alpha", 0.0f);
        // The animators run sequentially, so this delay counts from the end of the scale step,
        // giving 200 + 50 + 200 = 450 ms in total.
        alphaAnimator.setStartDelay(50);
        alphaAnimator.setInterpolator(interpolator);
        alphaAnimator.setDuration(200);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(scaleAnimator, alphaAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Also fires when finish() ends the set early, so the circle always returns to
                // transparent.
                reset();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        this.animator = animatorSet;
    }

    @Override
    public void draw(Canvas canvas) {
        // Reapplies the canvas widget's current color filter on every draw.
        paint.setColorFilter(getColorFilter());
        canvas.drawPath(circlePath, paint);
    }

    public void play() {
        // A tap that arrives while an animation is running is ignored rather than restarting the
        // animation.
        if (animator.isRunning()) {
            DebugLog.log("CircleTouchFeedback", "previous animation is already running!!");
            return;
        }
        canvasWidget.setAlpha(startAlpha);
        canvasWidget.setScale(startScale);
        animator.start();
    }

    public void finish() {
        // While the animation is running, this jumps it to its final values and triggers the reset
        // in the end listener.
        animator.end();
    }
}
