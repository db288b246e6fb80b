package com.samsung.android.watch.watchface.widget;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

import java.util.ArrayList;

import util.TreeDumpWriter;

/**
 * A node of the face's retained widget tree. Geometry is in the parent's coordinates; the widget
 * draws in its own, with (0, 0) at its top left. Its transform to the parent is: move to its
 * position, then rotate by orientation and scale, both about its pivot (default (0, 0)). Alpha and
 * visibility apply to the whole subtree; children draw in order, so the last one is on top.
 * Every change invalidates up the tree to the root, which tells the renderer.
 */
public class FaceWidget {
    /** Tap types as the watch's system numbers them: touch down 0, touch cancel 1, tap 2. */
    public static final int TAP_TYPE_TAP = 2;

    /** Told by the widget whose listeners it joined once its resources are ready. */
    public interface ResourceReadyListener {
        void onResourceReady(FaceWidget widget);
    }

    /** Told of a tap inside the widget's touch area, at a point in the parent's coordinates. */
    public interface TapListener {
        void onTap(int type, int x, int y, long time);
    }

    public final String name;
    public FaceWidget parent;
    public final ArrayList<FaceWidget> children = new ArrayList<>();
    public final Rect geometry = new Rect();
    public float pivotX, pivotY;
    public float orientation;
    public float scale = 1.0f;
    public float alpha = 1.0f;
    public boolean visible = true;
    /** In the parent's coordinates, like the geometry; null when taps pass through. */
    public Rect touchArea;
    public TapListener tapListener;
    public final ArrayList<ResourceReadyListener> resourceReadyListeners = new ArrayList<>();

    public FaceWidget() {
        this(null);
    }

    public FaceWidget(String name) {
        this.name = (name != null) ? name : getClass().getSimpleName();
    }

    // Tree

    /** Appends child on top of the others, taking it from any former parent. */
    public void add(FaceWidget child) {
        child.unparent();
        child.parent = this;
        children.add(child);
        invalidate();
        // The new subtree may complete (or break) the tree's readiness.
        checkResourceReady();
    }

    public void unparent() {
        if (parent != null) {
            FaceWidget old = parent;
            old.children.remove(this);
            parent = null;
            old.invalidate();
        }
    }

    /** Asks for a redraw: passed up the tree; the root tells the renderer. */
    public void invalidate() {
        if (parent != null) {
            parent.invalidate();
        }
    }

    // Resources

    /** Whether this widget alone has what it needs to draw. A plain widget needs nothing. */
    public boolean isResourceReady() {
        return true;
    }

    /** Whether every widget below this one is ready (this widget's own state is isResourceReady). */
    public boolean isResourceReadyIncludingChildren() {
        for (FaceWidget child : children) {
            if (!child.isResourceReady() || !child.isResourceReadyIncludingChildren()) {
                return false;
            }
        }
        return true;
    }

    /** Called when readiness below may have changed; the root decides (Watchface.RootWidget). */
    public void checkResourceReady() {
        if (parent != null) {
            parent.checkResourceReady();
        }
    }

    public void notifyResourceReady() {
        for (ResourceReadyListener listener : new ArrayList<>(resourceReadyListeners)) {
            listener.onResourceReady(this);
        }
    }

    public void addResourceReadyListener(ResourceReadyListener listener) {
        resourceReadyListeners.add(listener);
    }

    public void deleteResourceReadyListener(ResourceReadyListener listener) {
        resourceReadyListeners.remove(listener);
    }

    // Geometry and appearance

    public void setGeometry(int x, int y, int width, int height) {
        if (geometry.left != x || geometry.top != y
                || geometry.width() != width || geometry.height() != height) {
            geometry.set(x, y, x + width, y + height);
            invalidate();
        }
    }

    public void setGeometry(Rect rect) {
        setGeometry(rect.left, rect.top, rect.width(), rect.height());
    }

    /** A copy of the geometry, in the parent's coordinates. */
    public Rect getGeometry() {
        return new Rect(geometry);
    }

    public void setPosition(int x, int y) {
        setGeometry(x, y, geometry.width(), geometry.height());
    }

    public void setPositionY(int y) {
        setPosition(geometry.left, y);
    }

    public void setSize(Size size) {
        setGeometry(geometry.left, geometry.top, size.getWidth(), size.getHeight());
    }

    public Size getSize() {
        return new Size(geometry.width(), geometry.height());
    }

    /** The point, in the widget's own coordinates, that rotation and scale turn about. */
    public void setPivot(float x, float y) {
        if (pivotX != x || pivotY != y) {
            pivotX = x;
            pivotY = y;
            invalidate();
        }
    }

    /** Clockwise rotation in degrees about the pivot. */
    public void setOrientation(float degrees) {
        if (orientation != degrees) {
            orientation = degrees;
            invalidate();
        }
    }

    /** Uniform scale about the pivot. ObjectAnimator drives it as "scale". */
    public void setScale(float scale) {
        if (this.scale != scale) {
            this.scale = scale;
            invalidate();
        }
    }

    public float getScale() {
        return scale;
    }

    /** 0 (transparent) to 1 (opaque) for the whole subtree. ObjectAnimator drives it as "alpha". */
    public void setAlpha(float alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;
            invalidate();
        }
    }

    public float getAlpha() {
        return alpha;
    }

    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            invalidate();
        }
    }

    /** A tap in area (parent's coordinates) reaches listener, unless a child above takes it. */
    public void setTouchArea(Rect area, TapListener listener) {
        touchArea = new Rect(area);
        tapListener = listener;
    }

    /** Own coordinates to the parent's: position, then rotation and scale about the pivot. */
    public Matrix getMatrix() {
        Matrix matrix = new Matrix();
        matrix.setTranslate(geometry.left, geometry.top);
        matrix.preRotate(orientation, pivotX, pivotY);
        matrix.preScale(scale, scale, pivotX, pivotY);
        return matrix;
    }

    // Drawing

    /** Draws this widget and its children onto a canvas in the parent's coordinates. */
    public void draw(Canvas canvas) {
        if (!visible || alpha <= 0f) {
            return;
        }
        int count = canvas.save();
        canvas.concat(getMatrix());
        if (alpha < 1f) {
            canvas.saveLayerAlpha(null, Math.round(alpha * 255));
        }
        onDraw(canvas);
        for (int i = 0; i < children.size(); i++) {
            children.get(i).draw(canvas);
        }
        canvas.restoreToCount(count);
    }

    /** Draws this widget's own content, in its own coordinates, below its children. */
    public void onDraw(Canvas canvas) {}

    // Taps

    /**
     * Takes a tap at (x, y) in the parent's coordinates (for the root: the display's). The point
     * is mapped into this widget's coordinates and offered to the children from the top one down;
     * if none takes it, this widget takes it when its touch area holds it.
     *
     * @return true when a widget took the tap
     */
    public boolean onTapCommand(int type, int x, int y, long time) {
        if (!visible) {
            return false;
        }
        Matrix inverse = new Matrix();
        if (getMatrix().invert(inverse)) {
            float[] point = {x, y};
            inverse.mapPoints(point);
            int localX = (int) Math.floor(point[0]);
            int localY = (int) Math.floor(point[1]);
            for (int i = children.size() - 1; i >= 0; i--) {
                if (children.get(i).onTapCommand(type, localX, localY, time)) {
                    return true;
                }
            }
        }
        if (touchArea != null && tapListener != null && touchArea.contains(x, y)) {
            tapListener.onTap(type, x, y, time);
            return true;
        }
        return false;
    }

    // Dump

    public void dump(TreeDumpWriter out) {
        out.println(toString());
        out.push();
        for (FaceWidget child : children) {
            child.dump(out);
        }
        out.pop();
    }

    @Override
    public String toString() {
        String type = getClass().getSimpleName();
        return (type.equals(name) ? type : type + "(" + name + ")")
                + " geometry:" + geometry.toShortString()
                + " pivot:(" + pivotX + "," + pivotY + ") orientation:" + orientation
                + " scale:" + scale + " alpha:" + alpha + " visible:" + visible
                + (touchArea != null ? " touchArea:" + touchArea.toShortString() : "")
                + " ready:" + isResourceReady();
    }
}
