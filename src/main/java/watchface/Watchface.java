/*
 * Provides an abstract watch face that owns a root widget laid out at a fixed natural size, a list
 * of face items attached under it, and the face's reaction to display-state changes. Callers
 * construct it, then call create(), then draw() whenever needsRedraw() is true, and finally
 * destroy(). create() and destroy() differ by mode: NORMAL sets up a main-thread handler,
 * broadcast receiver, hide-information controller and wake lock, while ANDROIDX_HEADLESS joins a
 * static instance list. Visibility, lock, ambient and preview changes arrive through the
 * DisplayState listener and are forwarded to a subclass hook, every face item and the
 * FaceDataManager singleton. Pending actions run whenever the root widget reports that its whole
 * subtree has its resources ready.
 */
package watchface;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Size;

import androidx.lifecycle.Observer;

import util.HideInformationController;
import util.IndentedWriter;
import util.PendingAction;
import util.PreviewUpdateSender;
import util.ReloadScheduler;
import util.ResourceReleaser;
import util.TreeDumpWriter;

import com.samsung.android.watch.watchface.data.FaceDataManager;
import com.samsung.android.watch.watchface.widget.FaceWidget;

import interaction.TapEvent;
import interaction.WidgetEvent;
import interaction.WidgetEventSource;
import interaction.WidgetTapHandler;
import interaction.WidgetTree;

import status.AmbientCheck;
import mode.WatchfaceMode;
import environment.DisplayState;
import environment.HostEnvironment;
import environment.Logger;
import session.SessionManager;
import item.FaceItem;
import log.DebugLog;
import provider.DataProvider;
import provider.ProviderOptions;
import provider.ResourceCache;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Receives widget tap events and DisplayState callbacks; a subclass supplies onCreateFace() to
 * build its items.
 */
public abstract class Watchface implements WidgetEventSource.WidgetEventListener, DisplayState.StateListener {
    private static final String TAG = "Watchface";

    /////////////////////////////
    //
    // Begin of static variables
    //
    /////////////////////////////

    public static final ArrayList<Watchface> instances = new ArrayList<>();
    /**
     * Static, so it is shared by all faces: create() sets it to the NORMAL-mode face being
     * created, and that face's destroy() clears it.
     */
    public static Watchface interactiveInstance = null;
    /**
     * When true, the next ANDROIDX_HEADLESS create() clears it and enables preview on the new
     * face; a headless destroy() also clears it.
     */
    public static boolean headlessPreviewPending = false;
    /**
     * Static flag updated only by onInstanceIdChanged, recording whether the last observed id was
     * the default one.
     */
    public static boolean wasDefaultInstance = false;

    /////////////////////////////
    //
    // End of static variables
    //
    /////////////////////////////

    /////////////////////////////
    //
    // Begin of instance variables
    //
    /////////////////////////////

    public Size nativeSize = null;

    public interface WatchfaceCallback {}

    /**
     * Cleared by destroy(); nothing in this class calls it.
     */
    public WatchfaceCallback mListener;

    /**
     * Host services and state are fixed at construction; displayState and logger are taken from
     * the host once.
     */
    public final HostEnvironment host;
    public final DisplayState displayState;
    public final WatchfaceMode mode;
    public final Logger logger;

    /**
     * Kept in the same order as the widgets added to rootWidget by addFaceItem; every state change
     * is forwarded to the items in this order.
     */
    public final ArrayList<FaceItem> faceItems = new ArrayList<>();
    /**
     * Design size of the face; the root widget keeps this width and height, and onSizeChanged only
     * moves and scales it.
     */
    public final Size naturalSize;
    /**
     * Starts false; change it only through setClipEnabled so the paint and paths stay in step with
     * it.
     */
    public boolean clipEnabled;
    /**
     * Non-null only while clipping is enabled; created once and then reused.
     */
    public Paint overlayPaint;
    /**
     * Both stay null until clipping is enabled and nativeSize is known; draw() clips with clipPath
     * and paints outerPath over the edge.
     */
    public Path outerPath, clipPath;
    /**
     * Holds the set currently playing, or null; the animator callbacks compare against it so that
     * events from a replaced set leave the state alone.
     */
    public AnimatorSet ambientAnimator;
    /**
     * Set when the current set is cancelled and reset when a set starts; a cancelled set no longer
     * counts in isAnimating().
     */
    public boolean animationCancelled;
    /**
     * Set when an ambient animation ends without cancellation and cleared by draw() or by a new
     * ambient animation; while true, isAnimating() returns true.
     */
    public boolean offloadLayoutPending;
    /**
     * One listener shared by every ambient set; it routes each event to the final handlers below.
     */
    public final Animator.AnimatorListener animatorListener =
        new Animator.AnimatorListener() {
        @Override public void onAnimationStart(Animator animator) {
            onAnimationStarted(animator);
        }
        @Override public void onAnimationEnd(Animator animator) {
            onAnimationEnded(animator);
        }
        @Override public void onAnimationCancel(Animator animator) {
            onAnimationCancelled(animator);
        }
        @Override public void onAnimationRepeat(Animator animator) {}
    };

    /**
     * Created only in NORMAL mode, so refreshOffloadLayout() and startAmbientAnimation() rely on
     * it being there only in that mode.
     */
    public PowerManager.WakeLock ambientWakeLock;

    /**
     * attachOwner keeps this field and the owner's back reference consistent.
     */
    public WatchfaceOwner attachedOwner;

    public WidgetTree widgetTree;
    public Map<Integer, WidgetTapHandler> widgetHandlers;
    /**
     * Entries tracked for removal in destroy(); removeWidgetEntry drops them only when a tree is
     * set.
     */
    public List<WidgetTree.WidgetTreeEntry> widgetEntries = new ArrayList<>();

    public final RootWidget rootWidget;
    /**
     * Held in a field so that destroy() can remove the same listener object it registered.
     */
    public final FaceWidget.ResourceReadyListener resourceReadyListener = w -> onResourceReady(w);

    /**
     * Holds no duplicates by equals(); it holds null slots only while runPendingActions is
     * iterating.
     */
    public final ArrayList<PendingAction> pendingActions = new ArrayList<>();
    public boolean runningPendingActions = false;
    /**
     * Stays null outside NORMAL mode, which is why most posts check it first.
     */
    public Handler handler = null;

    public BroadcastReceiver stateReceiver = null;
    public HideInformationController hideInfoController = null;

    /**
     * Null until the first id is observed; only a change from a non-null id counts as a reload.
     */
    public String instanceId = null;
    /**
     * Held in a field so destroy() can remove the same observer it registered.
     */
    public final Observer<String> instanceIdObserver = id -> onInstanceIdChanged(id);

    public boolean previewEnabled = false;

    /////////////////////////////
    //
    // End of instance variables
    //
    /////////////////////////////

    public static final class DummyUpdateListener implements UpdateListener {
        /**
         * Used when the constructor gets a null listener, so RootWidget.invalidate() always has a
         * listener to call; it only logs.
         */
        @Override public void onNeedUpdate() {
            DebugLog.info(TAG, "DummyUpdateListener gets onNeedToUpdate!!");
        }
    }

    /**
     * Top of the widget tree; it collapses repeated invalidations into one update request until
     * the next onDraw clears the flag.
     */
    public static final class RootWidget extends FaceWidget {
        public UpdateListener updateListener;

        public boolean invalidated = false;

        public RootWidget(UpdateListener listener) {
            super("RootWidget");
            updateListener = listener;
        }

        /**
         * Notifies only when the whole subtree is ready; that notification reaches
         * onResourceReady, which runs the pending actions.
         */
        @Override public void checkResourceReady() {
            DebugLog.info(TAG, "isResourceReadyIncludingChildren: " + isResourceReadyIncludingChildren() );
            if(isResourceReadyIncludingChildren()) {
                notifyResourceReady();
            }
        }
        /**
         * Replays an invalidation that is still pending to the new listener, so an update
         * requested before the swap is not lost.
         */
        public void setListener(UpdateListener listener) {
            updateListener = listener;
            if(invalidated) {
                listener.onNeedUpdate();
            }
        }
        /**
         * Only the first call after a draw notifies: three invalidations between two draws produce
         * one onNeedUpdate.
         */
        @Override public final void invalidate() {
            if(!invalidated) {
                invalidated = true;
                updateListener.onNeedUpdate();
            }
        }
        public boolean isInvalidated() {
            return invalidated;
        }
        /**
         * Readiness always includes the children, so isReady() reflects the whole tree.
         */
        @Override public boolean isResourceReady() {
            return isResourceReadyIncludingChildren();
        }
        /**
         * Clearing the flag here lets the next invalidate() request another update.
         */
        @Override public void onDraw(Canvas canvas) {
            invalidated = false;
        }
    }

    /**
     * Builds the root widget at the origin with the natural size; onSizeChanged later moves and
     * scales it for the real display.
     */
    public Watchface(HostEnvironment host,
                    Size naturalFaceSize, WatchfaceMode mode,
                    UpdateListener updateListener) {
        DebugLog.info(TAG, "com.samsung.watchface-1.0(1) Target:" + mode);
        if(updateListener == null) {
            updateListener = new DummyUpdateListener();
        }

        // Set host instance.
        this.host = host;
        this.displayState = host.getDisplayState();
        this.logger = host.getLogger();
        this.naturalSize = naturalFaceSize;
        this.mode = mode;

        this.rootWidget = new RootWidget(updateListener);
        rootWidget.setGeometry(0, 0, naturalSize.getWidth(), naturalSize.getHeight());
        // Registered before any item is added, so the first readiness of the tree already triggers
        // runPendingActions.
        rootWidget.addResourceReadyListener(resourceReadyListener);

        FaceDataManager.init(host); // Must be called before onCreateFace().
    }

    /**
     * Hook called on a changed instance id, on handler message 6, and through ReloadScheduler on a
     * fresh start.
     */
    public void onReloadRequested() {}

    /**
     * Goes through RootWidget.setListener so that a pending invalidation is replayed to the new
     * listener.
     */
    public void setUpdateListener(UpdateListener listener) {
        rootWidget.setListener(listener);
    }

    public void setListener(WatchfaceCallback listener) { mListener = listener; }

    /**
     * Set clip shape of the watchface.
     *
     * @param clipEnabled true for circular clipping, otherwise false
     */
    public void setClipEnabled(boolean clipEnabled) {
        // Does nothing when the value is unchanged; the paint and paths are rebuilt before the
        // invalidate so the next draw uses the new clip.
        if(clipEnabled != this.clipEnabled) {
            this.clipEnabled = clipEnabled;
            updateOverlayPaint();
            updateClipPaths();
            rootWidget.invalidate();
        }
    }

    /**
     * The value is always stored, but the hook fires only when at least one headless face is in
     * the static instances list.
     */
    public void setPreviewEnabled(boolean enabled) {
        previewEnabled = enabled;
        if(!instances.isEmpty()) {
            onPreviewEnabledChanged();
        }
    }

    public void onPreviewEnabledChanged() {}

    /** Scales and centers the root widget to fit the native size. */
    public final void onSizeChanged(Size size) {
        nativeSize = size;
        float scale = Math.min(size.getWidth() / (float)naturalSize.getWidth(),
                nativeSize.getHeight() / (float)naturalSize.getHeight());
        int dx = (nativeSize.getWidth() - (int)(naturalSize.getWidth() * scale)) / 2;
        int dy = (nativeSize.getHeight() - (int)(naturalSize.getHeight() * scale)) / 2;
        logger.debug(TAG, "mNativeSize:" + nativeSize + " mNaturalSize:" + naturalSize
                + " scale:" + scale + " moved by:" + dx + "," + dy);
        Rect geom = rootWidget.getGeometry();
        // Only the origin moves; width and height stay at the natural size because the scale is
        // applied separately.
        rootWidget.setGeometry(dx, dy, geom.width(), geom.height());
        rootWidget.setScale(scale);

        // The clip paths depend on nativeSize, so they are rebuilt after every size change.
        updateClipPaths();
    }

    /**
     * Any widget's readiness notification runs every pending action again; actions stay in the
     * list until removed.
     */
    private void onResourceReady(FaceWidget w) {
        runPendingActions();
    }

    public void onLocaleUpdated() {}
    public void onPreviewPrepared(boolean is){}
    public void onDumpDetails(IndentedWriter out) {}

    public void onLockPrepared() {}

    /**
     * Each widget is unparented before its item is destroyed; null entries are skipped, and the
     * list is cleared only after the loop so the iteration is not disturbed.
     */
    public void removeAllFaceItems() {
        for (FaceItem item: faceItems) {
            if (item != null) {
                FaceWidget widget = item.getWidget();
                widget.unparent();
                item.destroy();
            }
        }
        faceItems.clear();
    }

    /**
     * Keeps faceItems and the root widget's children in the same order.
     */
    public final void addFaceItem(FaceItem faceItem) {
        faceItems.add(faceItem);
        rootWidget.add(faceItem.getWidget());
    }

    /**
     * Returns the {@link DataProvider} instance that this Watchface uses.
     * @return {@link DataProvider}, or null by default.
     */
    public DataProvider getDataProvider() { return null; }

    public ProviderOptions getProviderOptions() {
        return null;
    }

    public void onDataChanged(String tag, String value) {}
    public void onDataChangedWithTag(String name, String uriString, String tag) {}
    public void onIndexChanged(int index) {
        getDataProvider();
    }

    /**
     * With no tree set, nothing is removed and the entry stays in widgetEntries.
     */
    public void removeWidgetEntry(WidgetTree.WidgetTreeEntry entry) {
        if (widgetTree != null) {
            widgetTree.removeEntry(entry);
            widgetEntries.remove(entry);
        }
    }

    /**
     * Adding an action already in the list, by equals(), does nothing.
     */
    public void addPendingAction(PendingAction action) {
        if (pendingActions.indexOf(action) < 0) {
            pendingActions.add(action);
        }
    }
    /**
     * Nulling the slot instead of removing it leaves the list's size unchanged, so the for-each
     * iterator in runPendingActions does not throw ConcurrentModificationException.
     */
    public void removePendingAction(PendingAction action) {
        int index = pendingActions.indexOf(action);
        if (index >= 0) {
            if (runningPendingActions) {
                // Removed while iterating: mark the slot and drop it afterwards.
                pendingActions.set(index, null);
            } else {
                pendingActions.remove(action);
            }
        }
    }

    /**
     * Runs the actions in insertion order; after the loop every null slot left by
     * removePendingAction is dropped.
     */
    public final void runPendingActions() {
        runningPendingActions = true;
        for(PendingAction action: pendingActions) {
            // A slot nulled by removePendingAction during this loop is skipped.
            if(action != null) {
                action.run();
            }
        }
        runningPendingActions = false;
        while(pendingActions.remove(null));
    }

    /**
     * Only the current set resets the flag; a start event from any other animator is ignored.
     */
    public final void onAnimationStarted(Animator animation) {
        if(animation == ambientAnimator) {
            animationCancelled = false;
        }
    }

    /**
     * A replaced set can still end after a new one has started; the identity check keeps it from
     * clearing the new set.
     */
    public final void onAnimationEnded(Animator animation) {
        if(animation == ambientAnimator) {
            ambientAnimator = null;
        }
        // Android's Animator calls onAnimationCancel before onAnimationEnd, so a cancelled ambient
        // animation sets no pending offload layout. Otherwise needsRedraw stays true until the
        // next draw, and message 5 refreshes the offload layout after 100 ms even if no draw
        // happens. handler is null outside NORMAL mode, so no message is posted there.
        if(!animationCancelled) {
            offloadLayoutPending = true;
            logger.debug(TAG, "set waitForNextDrawToUpdateOffloadLayout");

            if(handler != null) {
                handler.sendEmptyMessageDelayed(5, 100);
            }
        }
    }

    /**
     * Marks only the current set, so needsRedraw() stops counting it before its end event arrives.
     */
    public final void onAnimationCancelled(Animator animation) {
        if(animation == ambientAnimator) {
            animationCancelled = true;
        }
    }

    /**
     * The old owner is detached before the new one is attached; passing the current owner does
     * nothing, and passing null only detaches.
     */
    public void attachOwner(WatchfaceOwner owner) {
        if(attachedOwner != owner) {
            if(attachedOwner != null) {
                attachedOwner.setWatchface(null);
            }
            attachedOwner = owner;
            if(attachedOwner != null) {
                attachedOwner.setWatchface(this);
            }
        }
    }

    /**
     * The overlay colour is read from the host once, when the paint is first created.
     */
    public final void updateOverlayPaint() {
        if(clipEnabled) {
            if(overlayPaint == null) {
                overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                overlayPaint.setColor(host.getColor(WatchfaceColors.CLIP_MASK));
            }
        } else {
            overlayPaint = null;
        }
    }

    /**
     * Example: 400x360 gives centre (200, 180) and radius 180; the overlay's hole has radius
     * 179.5, so the overlay reaches half a pixel inside the clip circle and covers its edge.
     * Without nativeSize the paths are left as they were.
     */
    public final void updateClipPaths() {
        if(clipEnabled) {
            if(nativeSize != null) {
                int w = nativeSize.getWidth(), h = nativeSize.getHeight();
                // Area outside the face circle, painted over after drawing.
                Path topPath = (outerPath = new Path());
                topPath.addRect(0, 0, w, h, Path.Direction.CW);
                Path basePath = new Path();
                basePath.addCircle(w / 2.0f, h / 2.0f,
                        Math.min(w, h) / 2.0f - 0.5f, Path.Direction.CW);
                topPath.op(basePath, Path.Op.DIFFERENCE);
                basePath = new Path();
                basePath.addCircle(w / 2.0f, h / 2.0f,
                        Math.min(w, h) / 2.0f, Path.Direction.CW);
                clipPath = basePath;
            }
        } else {
            outerPath = null;
            clipPath = null;
        }
    }

    public void onVisibilityChanged(boolean is){}
    public void onAmbientEnded(){}

    /**
     * Returns "" when the package cannot be found or has no metadata bundle; otherwise it returns
     * the string under that metadata key.
     */
    public final String readInstanceIdFromMetadata() {
        String instanceId = "";

        try {
            PackageManager pm = host.getPackageManager();
            String packageName = host.getPackageName();
            ApplicationInfo info = pm.getApplicationInfo(
                    packageName, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                instanceId = metaData.getString("com.samsung.android.watch.watchface");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * The same id is ignored. Example: null to "a" only stores "a"; "a" to "b" stores "b", calls
     * onReloadRequested, and in preview also asks the session manager to reload.
     */
    public final void onInstanceIdChanged(String newInstanceId) {
        if(!newInstanceId.equals(instanceId)) {
            boolean isReloadRequested
                    = (instanceId != null);
            logger.debug(TAG, "instanceId[" + instanceId + "]->[" + newInstanceId + "]");
            instanceId = newInstanceId;
            if(isReloadRequested) {
                logger.debug(TAG, "reloadRequested!!");
                onReloadRequested();
                if(isPreview()) {
                    SessionManager.getInstance().requestReload();
                }
            }

            // Moving from the default id to any other id clears the static flag and logs the
            // transition.
            if("defaultInstance".equals(instanceId)) {
                wasDefaultInstance = true;
            } else if(wasDefaultInstance) {
                logger.debug(TAG, "It was defaultInstance before but now it is normal id!!");
                wasDefaultInstance = false;
            }
        }
    }

    /**
     * The data manager hears of the locale change before the hook and the items, so items can read
     * updated data; in NORMAL mode it runs from handler message 1.
     */
    public final void onLocaleChanged() {
        FaceDataManager.getInstance().onLocaleChanged();
        onLocaleUpdated();

        for (int i = 0; i < faceItems.size(); i++) {
            faceItems.get(i).onLocaleChanged();
        }

        logger.debug(TAG, "localeChanged!!");
    }

    /** Watchface state flags: holders, accessors, change callback. */

    public final void setVisible(boolean is) {
        displayState.setVisibilityState(is ? DisplayState.VisibilityState.VISIBLE
                : DisplayState.VisibilityState.INVISIBLE);
    }

    public final void setLocked(boolean is) {
        displayState.setLockState(is ? DisplayState.LockState.LOCKED
                : DisplayState.LockState.UNLOCKED);
    }

    /**
     * Also posts message 4, so the lock state is checked again after an ambient change; outside
     * NORMAL mode no message is posted.
     */
    public final void setAmbient(boolean is) {
        displayState.setAmbientState(is ? DisplayState.AmbientState.AMBIENT
                : DisplayState.AmbientState.NORMAL);
        if(handler != null) {
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * Like setAmbient, this posts message 4 to check the lock state again.
     */
    public final void setPreview(boolean is) {
        displayState.setPreviewState(is ? DisplayState.PreviewState.PREVIEW
                : DisplayState.PreviewState.NORMAL);
        if(handler != null) {
            handler.sendEmptyMessage(4);
        }
    }

    public final boolean isVisible() {
        return displayState.getVisibilityState() == DisplayState.VisibilityState.VISIBLE;
    }

    public final boolean isPreview() {
        return displayState.getPreviewState() == DisplayState.PreviewState.PREVIEW;
    }

    public final boolean isAmbient() {
        return displayState.getAmbientState() == DisplayState.AmbientState.AMBIENT;
    }

    /**
     * Order: subclass hook, then each item, then the data manager is told the face is visible or
     * invisible.
     */
    @Override public void onVisibilityStateChanged(DisplayState.VisibilityState state) {
        final boolean visible = (state == DisplayState.VisibilityState.VISIBLE);
        onVisibilityChanged(visible);
        for (int i = 0; i < faceItems.size(); i++) {
            faceItems.get(i).onVisibilityChanged(visible);
        }

        if (visible) {
            FaceDataManager.getInstance().onVisible();
        } else {
            FaceDataManager.getInstance().onInvisible();
        }
    }

    @Override public void onPreviewStateChanged(DisplayState.PreviewState state) {
        final boolean preview = (state == DisplayState.PreviewState.PREVIEW);
        onPreviewPrepared(preview);
        for (int i = 0; i < faceItems.size(); i++) {
            faceItems.get(i).onPreviewModeChanged(preview);
        }
    }

    /**
     * Items animate only while the face is visible. Visible: each item may add its animators to
     * the list, and they start together. Invisible: the list is null, any running animation is
     * stopped, and the offload layout is refreshed at once.
     */
    @Override public void onAmbientStateChanged(DisplayState.AmbientState state) {
        final boolean ambient = (state == DisplayState.AmbientState.AMBIENT);
        onAmbientModeChanged(ambient);
        final boolean drawAnimation = isVisible();
        ArrayList<Animator> animators = (drawAnimation ? new ArrayList<Animator>() : null);
        for(int i = 0; i < faceItems.size(); ++i) {
            faceItems.get(i).onAmbientModeChanged(ambient, drawAnimation, animators);
        }

        if(isVisible()) {
            startAmbientAnimation(animators);
        } else {
            stopAmbientAnimation();
            refreshOffloadLayout();
        }

        FaceDataManager.getInstance().setAmbient(ambient);
    }

    /**
     * In ambient mode with no animation running, no end event will refresh the offload layout, so
     * a lock change refreshes it here.
     */
    @Override public void onLockStateChanged(DisplayState.LockState state) {
        final boolean locked = (state == DisplayState.LockState.LOCKED);
        onLockPrepared();
        for (int i = 0; i < faceItems.size(); i++) {
            faceItems.get(i).onLockChanged(locked);
        }

        if(locked && isAmbient() && ambientAnimator == null) {
            logger.debug(TAG, "refresh OffloadLayout!!");
            refreshOffloadLayout();
        }
    }

    /** AnimatorSet */

    /**
     * Plays the given animators of the face items together,
     * replacing a running ambient animation.
     */
    public final void startAmbientAnimation(ArrayList<Animator> animators) {
        // Cancelling the old set triggers its cancel callback while it is still current, so
        // animationCancelled becomes true and its end event sets no pending layout; the new set's
        // start resets the flag.
        if(ambientAnimator != null) {
            ambientAnimator.cancel();
            ambientAnimator = null;
        }

        ambientAnimator = new AnimatorSet();
        ambientAnimator.playTogether(animators);
        ambientAnimator.addListener(animatorListener);
        ambientAnimator.start();

        if(isAmbient() && ambientWakeLock != null) {
            // The partial wake lock keeps the ambient animation running. It releases itself after
            // 1000 ms unless refreshOffloadLayout or stopAmbientAnimation releases it first. Only
            // NORMAL mode creates it.
            ambientWakeLock.acquire(1000);
            logger.debug(TAG, "acquire ambientAnimatorWakeLock!!");
        }
        // A new animation replaces any refresh still pending from the previous one; its own end
        // will set the flag again.
        offloadLayoutPending = false;
    }

    /**
     * Items are told only when an animation was actually running; the wake lock is released
     * whenever it is held.
     */
    public final void stopAmbientAnimation() {
        if(ambientAnimator != null) {
            ambientAnimator.cancel();
            ambientAnimator = null;

            for (int i = 0; i < faceItems.size(); i++) {
                faceItems.get(i).onAmbientAnimationStopped();
            }
        }

        if(ambientWakeLock != null && ambientWakeLock.isHeld()) {
            logger.debug(TAG, "release ambientAnimatorWakeLock!!");
            ambientWakeLock.release();
        }
    }

    /* Watchface Update control */

    /**
     * Schedules an update of the face without allowing it while idle.
     * @param triggerTimeToUpdateFace
     */
    public void scheduleDefaultUpdate(long triggerTimeToUpdateFace) {
        // Delegates with allowWhileIdle false.
        scheduleUpdate(triggerTimeToUpdateFace, false);
    }

    /**
     * Schedules an update of the face.
     * @param trigger
     * @param allowWhileIdle
     */
    public void scheduleUpdate(long trigger, boolean allowWhileIdle) {
        // Relies on FaceDataManager having been initialised, which the constructor does.
        FaceDataManager dataManager = FaceDataManager.getInstance();
        dataManager.scheduleUpdate(trigger, allowWhileIdle);
    }

    public boolean isReady() {
        // True only when the root widget and all its children report their resources ready.
        return rootWidget.isResourceReady();
    }

    /* for Tap Event */

    public void onWidgetEvent(WidgetEvent event) {

    }

    /**
     * Called from create() after FaceDataManager.init and before this face listens to
     * DisplayState, so items exist before the first state callback.
     */
    public abstract void onCreateFace();

    public void setWidgetTree(WidgetTree tree) {
        widgetTree = tree;
    }

    private void requestLockStateUpdate() {
        // Passed to the hide-information controller, which is created only in NORMAL mode after
        // the handler.
        handler.sendEmptyMessage(4);
    }

    public final void requestDeviceLockCheck() {
        if(handler != null) {
            handler.sendEmptyMessage(4);
        }
    }

    public void onAmbientModeChanged(boolean goAmbient) {}

    /**
     * Call once, after construction. AmbientCheck runs before the face is built, and its result
     * decides whether a reload is scheduled in NORMAL mode.
     */
    public final void create() {
        logger.debug(TAG, "create");
        boolean watchfaceWasRunning = AmbientCheck.isRunning(host);
        onCreateFace();
        displayState.addListener(this);

        if(mode == WatchfaceMode.NORMAL) {
            logger.debug(TAG, "INTERACTIVE INSTANCE!! instance:" + this);
            // Replaces any previously stored interactive face.
            interactiveInstance = this;

            host.startInteractive();
            host.getInstanceId().observeForever(instanceIdObserver);

            SessionManager.init(host);

            // 1: locale changed, 2/3: lock on/off, 4: check device lock,
            // 5: update offload layout, 6: reload requested
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    if(msg.what == 1) {
                        onLocaleChanged();
                    } else if(msg.what == 2) {
                        setLocked(true);
                    } else if(msg.what == 3) {
                        setLocked(false);
                    } else if(msg.what == 4) {
                        boolean locked = ((KeyguardManager)
                                host.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked();
                        HideInformationController.HideInformationState state = hideInfoController.getState();
                        logger.debug(TAG, "isDeviceLocked:" + locked + " hideInformationState:" + state);
                        // Locked only when the device is locked and the information is not shown:
                        // a locked device with state SHOW is treated as unlocked.
                        setLocked(locked && (state != HideInformationController.HideInformationState.SHOW));
                    } else if(msg.what == 5) {
                        refreshOffloadLayout();
                    } else if(msg.what == 6) {
                        logger.debug(TAG, "reloadRequested!!");
                        onReloadRequested();
                        Bundle data = new Bundle();
                        data.putString("msgId", "watchface_preview_update_request");
                        data.putString("packageName", host.getPackageName());
                        // The class name joins the package name and the id read from metadata with
                        // a dot.
                        data.putString("className", host.getPackageName() + "." + readInstanceIdFromMetadata());
                        PreviewUpdateSender.send(host, data);
                    }
                }
            };

            // Created after the handler, because its callback posts to it.
            hideInfoController = new HideInformationController(
                    host, () -> requestLockStateUpdate());
            // Registration starts the callbacks that post message 4.
            hideInfoController.register();

            // Receives only the three actions added to the filter below and turns each into a
            // handler message.
            stateReceiver =
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        if(action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                            handler.sendEmptyMessage(1);
                        } else if(action.equals(Intent.ACTION_USER_PRESENT)) {
                            handler.sendEmptyMessage(4);
                        } else if(action.equals("com.samsung.android.watch.watchface.CHILD_ACCOUNT_STATUS_CHANGED")) {
                            handler.sendEmptyMessage(6);
                        }
                    }
                };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            intentFilter.addAction("com.samsung.android.watch.watchface.CHILD_ACCOUNT_STATUS_CHANGED");
            host.registerReceiver(stateReceiver, intentFilter);
            logger.debug(TAG, "registered targetNormalBroadcastReceiver!!");

            // A partial wake lock keeps the CPU running while the screen may be off; it is
            // acquired with a timeout in startAmbientAnimation.
            ambientWakeLock = ((PowerManager) host.getSystemService(
                    Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    ":WatchfaceAmbientVI");

            // The reload is scheduled only when the face was not already running before this
            // create().
            if(!watchfaceWasRunning) {
                ReloadScheduler.schedule(host,
                        () -> onReloadRequested()
                );
            }
        } else if(mode == WatchfaceMode.ANDROIDX_HEADLESS) {
            // Joining the static list first lets the setPreviewEnabled call below reach
            // onPreviewEnabledChanged.
            instances.add(this);
            logger.debug(TAG, "ANDROIDX_HEADLESS!! added instance:" + this +
                    " num of instances:" + instances.size());

            if(headlessPreviewPending) {
                headlessPreviewPending = false;
                Watchface.this.setPreviewEnabled(true);
            }
        }
    }

    /**
     * Removing the DisplayState listener first stops state callbacks from reaching items while
     * they are torn down.
     */
    public final void destroy() {
        logger.debug(TAG, "destroy");
        displayState.removeListener(this);
        mListener = null;

        // Uses the same listener object that the constructor registered.
        rootWidget.deleteResourceReadyListener(resourceReadyListener);

        if(ambientAnimator != null) {
            ambientAnimator.cancel();
            ambientAnimator = null;
        }

        if(mode == WatchfaceMode.NORMAL) {
            host.stopInteractive();
            host.getInstanceId().removeObserver(instanceIdObserver);

            host.unregisterReceiver(stateReceiver);
            stateReceiver = null;

            logger.debug(TAG, "unregistered localeDeviceLockBroadcastReceiver");
            hideInfoController.unregister();
            hideInfoController = null;

            // Removes messages 1 to 5 here; message 6 is removed further down, after the items are
            // destroyed.
            handler.removeMessages(1);

            handler.removeMessages(2);
            handler.removeMessages(3);
            handler.removeMessages(4);
            handler.removeMessages(5);
        }

        // Unparents and destroys every item and empties faceItems.
        removeAllFaceItems();

        // Iterates over a copy because removeWidgetEntry removes entries from widgetEntries.
        final List<WidgetTree.WidgetTreeEntry> list = new ArrayList<>(widgetEntries);
        for (WidgetTree.WidgetTreeEntry e : list) {
            removeWidgetEntry(e);
        }
        list.clear();

        // Only the owner's reference is cleared; attachedOwner itself keeps its value.
        if(attachedOwner != null) {
            attachedOwner.setWatchface(null);
        }

        if(mode == WatchfaceMode.NORMAL) {
            logger.debug(TAG, "INTERACTIVE INSTANCE!! reset interactiveInstance:" + this);
            interactiveInstance = null;
            // A reload, asked for by the child-account broadcast or by a session that the items'
            // destroy ended, must not run for this destroyed face.
            handler.removeMessages(6);

            // Shared resources and the session manager are released only for the interactive face.
            ResourceReleaser.release();
            SessionManager.release();
        } else if(mode == WatchfaceMode.ANDROIDX_HEADLESS) {
            instances.remove(this);
            logger.debug(TAG, "ANDROIDX_HEADLESS!! removed instance:" + this +
                    " num of instances:" + instances.size());
            headlessPreviewPending = false;
            // The shared resource cache is cleared only when the last headless face goes away.
            if(instances.size() == 0) {
                ResourceCache.getInstance().clear();
            }
        }
    }

    /**
     * Does nothing outside NORMAL mode; otherwise it calls the onAmbientEnded hook and then
     * releases the wake lock if it is still held.
     */
    public void refreshOffloadLayout() {
        if(mode != WatchfaceMode.NORMAL) {
            return;
        }

        onAmbientEnded();

        if(ambientWakeLock.isHeld()) {
            logger.debug(TAG, "release ambientAnimatorWakeLock!!");
            ambientWakeLock.release();
        }
    }

    public WatchfaceMode getMode() {
        return mode;
    }

    /**
     * Checks whether the Watchface needs to be drawn again:
     * the root widget was invalidated or an animation is still running.
     *
     * @return true if Watchface#draw() must be called, otherwise false.
     */
    public boolean needsRedraw() {
        // True while an invalidation is pending, a current animation has not been cancelled, or an
        // offload refresh is waiting for a draw.
        return rootWidget.isInvalidated() || isAnimating();
    }

    public boolean isAnimating() {
        // Example: a set that is cancelled but has not yet ended counts as false, while a finished
        // set with a pending offload refresh counts as true.
        return (ambientAnimator != null && !animationCancelled) || offloadLayoutPending;
    }

    @Override
    public void onTapEvent(int type, TapEvent event, WidgetTapHandler handler) {
        if (handler == null) {
            dispatchTap(type, event.getX(), event.getY(), System.currentTimeMillis());
        }
    }

    public void dispatchTap(int type, int x, int y, long time) {
        // Coordinates are passed through unchanged to the root widget.
        rootWidget.onTapCommand(type, x, y, time);
    }

    /**
     * Clipping is undone before the overlay is painted, so the edge ring is drawn outside the
     * clip.
     */
    public final void draw(Canvas canvas) {
        int clipCount = -1;
        if (clipEnabled) {
            // save() returns the count that restoreToCount needs to undo exactly this clip.
            clipCount = canvas.save();
            canvas.clipPath(clipPath);
        }
        rootWidget.draw(canvas);
        if (clipEnabled) {
            canvas.restoreToCount(clipCount);
            if(outerPath != null) {
                canvas.drawPath(outerPath, overlayPaint);
            }
        }

        if (offloadLayoutPending) {
            offloadLayoutPending = false;
            if(handler != null) {
                // Replaces the delayed message from onAnimationEnded with one sent at once, so the
                // refresh runs once, right after the first draw following the animation's end.
                handler.removeMessages(5);
                handler.sendEmptyMessage(5);
                logger.debug(TAG, "send MESSAGE_UPDATE_OFFLOAD_LAYOUT");
            }
        }
    }

    /**
     * Writes the host, display state, sizes and items at increasing indents, then the subclass
     * details and the data manager.
     */
    public void dump(PrintWriter printWriter) {
        IndentedWriter out = new IndentedWriter(printWriter);
        out.println("Watchface:");
        out.increaseIndent();

        host.dump(out);
        displayState.dump(out);

        getProviderOptions();

        out.println("target:" + mode);

        out.println("naturalSize:" + naturalSize
                + " nativeSize:" + nativeSize
                + " scale:" + rootWidget.getScale());

        out.newLine();
        out.println("FaceItems:");

        out.increaseIndent();
        for (int i = 0; i < faceItems.size(); i++) {
            FaceItem item = faceItems.get(i);
            out.println("[" + i + "]: " + item);
            out.increaseIndent();
            item.dump(out);
            out.decreaseIndent();
        }
        out.decreaseIndent();
        out.decreaseIndent();

        // The widget tree dump is written only when debug logging is on or on a development build.
        if (DebugLog.isEnabled() || Debug.semIsProductDev()) {
            out.increaseIndent();
            out.newLine();
            out.println("FaceWidgets tree:");
            out.decreaseIndent();

            TreeDumpWriter treeDump = new TreeDumpWriter(printWriter);
            rootWidget.dump(treeDump);
        }

        out.increaseIndent();

        onDumpDetails(out);

        out.decreaseIndent();

        // Written to the raw writer, outside the indented section.
        FaceDataManager.getInstance().dump(printWriter);
    }
}
