package watchface;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.samsung.android.watch.watchface.data.FaceDataManager;

import render.Renderer;
import render.WatchfaceConfig;
import resource.ResourceHelper;

/**
 * Draws the face into the service's surface on the main thread. Each frame first sets the clock
 * (FaceDataManager.updateTime, notifying only what changed), then draws. While started, the next
 * frame follows after {@link #FAST_FRAME_INTERVAL} ms when the face still needs a redraw (an
 * animation runs), else at the next whole frameIntervalMs of the clock (the next second for a
 * one-second interval). A widget change (the root's onNeedUpdate) draws a frame at once.
 */
public class WatchfaceRenderer extends Renderer implements UpdateListener {
    public static final long FAST_FRAME_INTERVAL = 16;

    public final WatchfaceService service;
    public final Watchface watchface;
    public final SurfaceHolder holder;
    public final WatchfaceConfig config;
    public final ResourceHelper resources;
    public final long frameIntervalMs;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable frame = () -> drawFrame();
    public boolean running = false;

    public WatchfaceRenderer(WatchfaceService service, Watchface watchface, SurfaceHolder holder,
            WatchfaceConfig config, ResourceHelper resources, long frameIntervalMs) {
        this.service = service;
        this.watchface = watchface;
        this.holder = holder;
        this.config = config;
        this.resources = resources;
        this.frameIntervalMs = frameIntervalMs;
        watchface.setUpdateListener(this);
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            requestFrame();
        }
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(frame);
    }

    @Override
    public void requestFrame() {
        handler.removeCallbacks(frame);
        handler.post(frame);
    }

    @Override
    public void release() {
        stop();
        watchface.setUpdateListener(new Watchface.DummyUpdateListener());
    }

    /** While stopped, a widget change waits for the next start. */
    @Override
    public void onNeedUpdate() {
        if (running) {
            requestFrame();
        }
    }

    public void drawFrame() {
        handler.removeCallbacks(frame);
        long now = System.currentTimeMillis();
        FaceDataManager.getInstance().updateTime(now, false);

        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.BLACK);
            watchface.draw(canvas);
            holder.unlockCanvasAndPost(canvas);
        }

        if (running) {
            long delay = watchface.needsRedraw() ? FAST_FRAME_INTERVAL
                    : frameIntervalMs - now % frameIntervalMs;
            handler.postDelayed(frame, delay);
        }
    }
}
