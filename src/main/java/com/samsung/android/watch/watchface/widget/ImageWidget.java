/*
 * Keeps one bitmap and draws it stretched to the widget's width and height in its own coordinates;
 * the widget counts as ready only while it holds a bitmap.
 */
package com.samsung.android.watch.watchface.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Draws a bitmap scaled into the widget's size. It is ready once it has a bitmap. */
public class ImageWidget extends FaceWidget {
    public Bitmap image;
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public void setImage(Bitmap bitmap) {
        if (image != bitmap) {
            image = bitmap;
            invalidate();
            // Going from null to a bitmap, or back, flips isResourceReady, so the root is asked to
            // check readiness again.
            checkResourceReady();
        }
    }

    @Override
    public boolean isResourceReady() {
        return image != null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (image != null) {
            canvas.drawBitmap(image, null, new Rect(0, 0, geometry.width(), geometry.height()), paint);
        }
    }
}
