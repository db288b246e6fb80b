package watchface;

import android.app.WallpaperManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.util.Size;
import android.view.SurfaceHolder;

import com.samsung.android.watch.watchface.data.FaceDataManager;
import com.samsung.android.watch.watchface.widget.FaceWidget;

import environment.HostEnvironment;
import mode.WatchfaceMode;
import render.Renderer;
import render.WatchfaceConfig;
import resource.ResourceHelper;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * The service the watch's system binds to show a face. Each engine it asks for runs one
 * interactive face: the engine builds the face (createModel) and passes on what the system tells
 * it: surface size, visibility, ambient mode, taps, and through {@link Engine#onCommand} the
 * preview state ({@link #COMMAND_SET_PREVIEW}) and the instance id
 * ({@link #COMMAND_SET_INSTANCE_ID}). The lock state is read from the keyguard and the
 * hide-information setting when the face starts and whenever its visibility changes.
 *
 * The system also asks for headless faces, to show this face outside the screen (a picker or an
 * editor preview): {@link #createHeadlessWatchface}, {@link #drawHeadlessWatchface}, then the
 * face's own destroy(); {@link #setHeadlessPreviewEnabled} turns their preview on or off.
 */
public abstract class WatchfaceService extends WallpaperService {
    /** Preview on or off: extras boolean {@link #EXTRA_PREVIEW}. */
    public static final String COMMAND_SET_PREVIEW = "com.samsung.android.watch.watchface.action.SET_PREVIEW";
    public static final String EXTRA_PREVIEW = "preview";
    /** The instance id the system gives this face: extras string {@link #EXTRA_INSTANCE_ID}. */
    public static final String COMMAND_SET_INSTANCE_ID = "com.samsung.android.watch.watchface.action.SET_INSTANCE_ID";
    public static final String EXTRA_INSTANCE_ID = "instanceId";

    public final ArrayList<WatchfaceEngine> engines = new ArrayList<>();

    public abstract int getFaceType();

    public abstract Renderer createRenderer(Watchface watchface, SurfaceHolder surfaceHolder,
            WatchfaceConfig config, ResourceHelper resources);

    public abstract Watchface createModel(WatchfaceConfig config);

    /** A new host around this service for one face. */
    public HostEnvironment createDataSource(WatchfaceConfig config) {
        return new HostEnvironment(this);
    }

    public static WatchfaceMode createDisplayModel(WatchfaceConfig config) {
        return config.headless ? WatchfaceMode.ANDROIDX_HEADLESS : WatchfaceMode.NORMAL;
    }

    /** A headless face, created and sized to width x height. */
    public Watchface createHeadlessWatchface(int width, int height) {
        WatchfaceConfig config = new WatchfaceConfig(true, getResources().getConfiguration().isScreenRound());
        Watchface watchface = createModel(config);
        watchface.setClipEnabled(config.clipEnabled);
        watchface.create();
        watchface.onSizeChanged(new Size(width, height));
        return watchface;
    }

    /** Draws a headless face at the current time, as the renderer draws a frame. */
    public void drawHeadlessWatchface(Watchface watchface, Canvas canvas) {
        FaceDataManager.getInstance().updateTime(System.currentTimeMillis(), false);
        canvas.drawColor(Color.BLACK);
        watchface.draw(canvas);
    }

    /** Before any headless face exists, the first one created takes it. */
    public void setHeadlessPreviewEnabled(boolean enabled) {
        if (Watchface.instances.isEmpty()) {
            Watchface.headlessPreviewPending = enabled;
        } else {
            for (Watchface watchface : Watchface.instances) {
                watchface.setPreviewEnabled(enabled);
            }
        }
    }

    @Override
    public Engine onCreateEngine() {
        return new WatchfaceEngine();
    }

    /** dumpsys: every running face's state. */
    @Override
    protected void dump(FileDescriptor fd, PrintWriter out, String[] args) {
        for (WatchfaceEngine engine : engines) {
            engine.watchface.dump(out);
        }
        out.flush();
    }

    public class WatchfaceEngine extends Engine {
        public WatchfaceConfig config;
        public Watchface watchface;
        public Renderer renderer;
        public boolean visible = false;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            config = new WatchfaceConfig(false, getResources().getConfiguration().isScreenRound());
            watchface = createModel(config);
            watchface.setClipEnabled(config.clipEnabled);
            watchface.create();
            watchface.requestDeviceLockCheck();
            engines.add(this);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            renderer = createRenderer(watchface, holder, config, new ResourceHelper(WatchfaceService.this));
            if (visible) {
                renderer.start();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            watchface.onSizeChanged(new Size(width, height));
            renderer.requestFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            renderer.release();
            renderer = null;
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            this.visible = visible;
            watchface.setVisible(visible);
            watchface.requestDeviceLockCheck();
            if (renderer != null) {
                if (visible) {
                    renderer.start();
                } else {
                    renderer.stop();
                }
            }
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode, long animationDuration) {
            super.onAmbientModeChanged(inAmbientMode, animationDuration);
            // The face restarts its hands from the clock, so it must be current.
            FaceDataManager.getInstance().updateTime(System.currentTimeMillis(), false);
            watchface.setAmbient(inAmbientMode);
            if (renderer != null) {
                renderer.requestFrame();
            }
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras,
                boolean resultRequested) {
            if (WallpaperManager.COMMAND_TAP.equals(action)) {
                watchface.dispatchTap(FaceWidget.TAP_TYPE_TAP, x, y, System.currentTimeMillis());
            } else if (COMMAND_SET_PREVIEW.equals(action)) {
                watchface.setPreview(extras.getBoolean(EXTRA_PREVIEW));
            } else if (COMMAND_SET_INSTANCE_ID.equals(action)) {
                watchface.host.setInstanceId(extras.getString(EXTRA_INSTANCE_ID));
            }
            return super.onCommand(action, x, y, z, extras, resultRequested);
        }

        @Override
        public void onDestroy() {
            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
            engines.remove(this);
            watchface.destroy();
            super.onDestroy();
        }
    }
}
