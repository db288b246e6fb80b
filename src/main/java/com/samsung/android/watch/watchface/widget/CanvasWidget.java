package com.samsung.android.watch.watchface.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/** A widget whose content its owner draws through a callback, in the widget's own coordinates. */
public class CanvasWidget extends FaceWidget {
    public interface Callback {
        void onDraw(Canvas canvas);
    }

    public final Callback callback;
    /** Tints what the callback draws when it paints with getColorFilter(); null until setColor. */
    public ColorFilter colorFilter;

    public CanvasWidget(Callback callback) {
        super();
        this.callback = callback;
    }

    /** Sets the colour the content is drawn in. */
    public void setColor(int color) {
        colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        invalidate();
    }

    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    @Override
    public void onDraw(Canvas canvas) {
        callback.onDraw(canvas);
    }
}
