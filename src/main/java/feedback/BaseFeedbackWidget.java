/*
 * Wraps a CanvasWidget sized to the given FaceWidget, adds it to that widget, and routes its
 * drawing through the callback to the subclass's draw. The pivot is the widget's centre, so any
 * scaling grows or shrinks from the middle.
 */
package feedback;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.util.Size;

import com.samsung.android.watch.watchface.widget.CanvasWidget;
import com.samsung.android.watch.watchface.widget.FaceWidget;

public abstract class BaseFeedbackWidget {
    public FaceWidget faceWidget;
    public CanvasWidget canvasWidget;
    public CanvasWidget.Callback callback = new CanvasWidget.Callback() {
        @Override
        public void onDraw(Canvas canvas) {
            draw(canvas);
        }
    };

    public BaseFeedbackWidget(FaceWidget faceWidget) {
        this.faceWidget = faceWidget;
        Size size = faceWidget.getSize();

        canvasWidget = new CanvasWidget(callback);
        canvasWidget.setSize(size);
        canvasWidget.setPivot(size.getWidth() / 2, size.getHeight() / 2);
        canvasWidget.setPosition(0, 0);
        this.faceWidget.add(canvasWidget);
        // Runs before any subclass fields are assigned, and leaves the canvas invisible at scale 1
        // until a subclass shows it.
        reset();
    }

    /**
     * Set to transparent
     */
    public void reset() {
        canvasWidget.setScale(1.0f);
        canvasWidget.setAlpha(0f);
    }

    /**
     * Get ColorFilter applied to this feedback
     *
     * @return ColorFilter of the canvas widget
     */
    public ColorFilter getColorFilter() {
        return canvasWidget.getColorFilter();
    }

    /**
     * Draw
     *
     * @param canvas used for canvas drawing
     */
    public abstract void draw(Canvas canvas);
}
