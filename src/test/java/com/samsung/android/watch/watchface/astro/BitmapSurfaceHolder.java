/*
 * Implements SurfaceHolder over one ARGB_8888 bitmap, so an engine under test draws into memory.
 * lockCanvas returns a canvas on that same bitmap every time, and unlockCanvasAndPost only counts.
 * The bitmap therefore holds the last frame drawn, and frames tells how many were posted.
 */
package com.samsung.android.watch.watchface.astro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The display's surface, test-side: frames are drawn into a bitmap and counted. */
public class BitmapSurfaceHolder implements SurfaceHolder {
    public final Bitmap bitmap;
    public int frames = 0;

    public BitmapSurfaceHolder(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /** Writes the last frame as a PNG. */
    public void writePng(File file) throws IOException {
        // Creates missing parent directories, so the write works in a fresh build tree.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
    @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
    /**
     * There is no real surface, so a post does nothing but count; tests read frames to check that
     * the engine kept drawing.
     */
    @Override public void unlockCanvasAndPost(Canvas canvas) { frames++; }
    @Override public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
    @Override public Surface getSurface() { return null; }
    /**
     * Callbacks are dropped, so surface lifecycle calls have to be made on the engine by hand.
     */
    @Override public void addCallback(Callback callback) {}
    @Override public void removeCallback(Callback callback) {}
    @Override public boolean isCreating() { return false; }
    @Override public void setType(int type) {}
    @Override public void setFixedSize(int width, int height) {}
    @Override public void setSizeFromLayout() {}
    @Override public void setFormat(int format) {}
    @Override public void setKeepScreenOn(boolean screenOn) {}
}
