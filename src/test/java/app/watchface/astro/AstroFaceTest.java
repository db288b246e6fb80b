/*
 * Runs the Astro watch face end to end under Robolectric. start() sets up the service and its
 * engine on a 450 px bitmap surface, runs the creation callbacks, lets the first frame happen, and
 * then releases the renderer so that frames and time are driven only by the test. clock() pushes a
 * time into the shared FaceDataManager and idles so that the face items react. item() finds a face
 * item by class, and pixel() maps face coordinates onto the 450 px bitmap. setUp pins the default
 * zone to UTC and clears the shared offload layout; tearDown destroys any engine still held and
 * restores the zone.
 */
package app.watchface.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.util.Log;

import com.google.android.clockwork.ambient.DisplayOffloadManager;
import com.samsung.android.watch.watchface.FrameworkStandInRunner;
import com.samsung.android.watch.watchface.astro.AstroBackgroundItem;
import com.samsung.android.watch.watchface.astro.AstroComplicationSun;
import com.samsung.android.watch.watchface.astro.AstroWatchFaceService;
import com.samsung.android.watch.watchface.astro.BitmapSurfaceHolder;
import com.samsung.android.watch.watchface.data.FaceDataManager;
import com.samsung.android.watch.weather.WeatherProvider;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import item.FaceItem;
import layout.OffloadLayer;
import log.DebugLog;
import provider.ResourceCache;
import util.HideInformationController;
import util.PendingAction;
import util.PreviewUpdateSender;
import watchface.Watchface;
import watchface.WatchfaceColors;
import watchface.WatchfaceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The whole face started as the watch's system starts it: AstroWatchFaceService, its engine and a
 * 450x450 round display. The test sets the clock itself (the engine's renderer is let go after the
 * first frame) and draws where it needs pixels.
 */
@RunWith(FrameworkStandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w450dp-h450dp-round-mdpi")
public class AstroFaceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Restored in tearDown, because the default time zone is JVM-wide and would otherwise leak UTC
     * into later tests.
     */
    private TimeZone savedZone;
    private AstroWatchFaceService service;
    private WatchfaceService.WatchfaceEngine engine;
    private BitmapSurfaceHolder display;
    private AstroWatchface face;

    @Before
    public void setUp() {
        savedZone = TimeZone.getDefault();
        // utc() builds times in UTC, so pinning the default zone makes the face's local clock show
        // the same hour and minute.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // DisplayOffloadManager is a process-wide instance, so a layout sent by an earlier test
        // would otherwise still answer getLayout().
        DisplayOffloadManager.instance().clearWatchFaceLayout();
    }

    @After
    public void tearDown() {
        // engine is null when the test never called start(), or when the test destroyed the engine
        // itself and cleared the field, which avoids a second onDestroy.
        if (engine != null) {
            engine.onDestroy();
        }
        TimeZone.setDefault(savedZone);
    }

    private void start() {
        service = Robolectric.setupService(AstroWatchFaceService.class);
        engine = (WatchfaceService.WatchfaceEngine) service.onCreateEngine();
        display = new BitmapSurfaceHolder(450, 450);
        engine.onCreate(display);
        engine.onSurfaceCreated(display);
        engine.onSurfaceChanged(display, PixelFormat.RGBA_8888, 450, 450);
        // Runs the work queued by the creation callbacks, the first frame included, before the
        // renderer is let go.
        idle(0);
        // Releasing the renderer and clearing the field stop further frames from being drawn on
        // their own; tests that need pixels call face.draw themselves.
        engine.renderer.release();
        engine.renderer = null;
        face = (AstroWatchface) engine.watchface;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static long utc(int month, int day, int hour, int minute) {
        // The year is fixed, so the moon phase and sun tests get the same dates on every run.
        return LocalDateTime.of(2024, month, day, hour, minute).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    private void clock(long millis) {
        // FaceDataManager is a singleton shared with the engine; idling afterwards lets listeners
        // queued on the main looper apply the new time.
        FaceDataManager.getInstance().updateTime(millis, true);
        idle(0);
    }

    /**
     * Returns the first face item that is an instance of the class, in faceItems order; if none
     * matches, it throws an AssertionError naming the class so the failure shows what was missing.
     */
    private <T extends FaceItem> T item(Class<T> type) {
        for (FaceItem faceItem : face.faceItems) {
            if (type.isInstance(faceItem)) {
                return type.cast(faceItem);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    private int pixel(Bitmap bitmap, float faceX, float faceY) {
        // Face coordinates are 1.25 times smaller than bitmap pixels, so face point (120, 60)
        // reads bitmap pixel (150, 75); forcing the alpha byte to 0xff makes the comparisons
        // ignore transparency.
        return bitmap.getPixel(Math.round(faceX * 1.25f), Math.round(faceY * 1.25f)) | 0xff000000;
    }

    private void command(String action, Bundle extras) {
        engine.onCommand(action, 0, 0, 0, extras, false);
    }

    @Test
    public void drawsEveryLayerScaledCentredAndClipped() {
        start();
        clock(utc(6, 20, 10, 10));
        face.draw(new Canvas(display.bitmap));
        Bitmap frame = display.bitmap;
        // Pixel (4, 4) lies outside the round display, so it must carry the clip mask colour.
        assertEquals(app.getColor(WatchfaceColors.CLIP_MASK) | 0xff000000, frame.getPixel(4, 4) | 0xff000000);
        assertEquals(0xff141c40, pixel(frame, 120, 60));   // night background: no sun data yet
        assertEquals(0xff30404f, pixel(frame, 235, 180));  // compass dial
        assertEquals(0xff1c2a5a, pixel(frame, 75, 180));   // moon phase dial
        assertEquals(0xffffffff, pixel(frame, 150, 159));  // hour hand at 10:10
    }

    @Test
    public void handsShowTheClockSweepAndAnimateOnPreview() {
        start();
        AstroHandsItem hands = item(AstroHandsItem.class);
        engine.onVisibilityChanged(true);
        clock(utc(6, 20, 3, 30) + 15_500);
        // At 03:30:15.5 the hour hand stands at 3.5 h × 30 = 105°, and the minute hand at 30.25
        // min × 6 = 181.5°, with whole seconds only; the second hand reads 15.45 s × 6 = 92.7°.
        assertEquals(105f, hands.hourHand.orientation, 0.01f);
        assertEquals(181.5f, hands.minuteHand.orientation, 0.01f);
        assertEquals("on the beat: 15.45 s", 92.7f, hands.secondHand.orientation, 0.01f);
        idle(300);
        // 300 ms of idle time must move the second hand on from where the clock update left it.
        assertTrue("the second hand sweeps", hands.secondHand.orientation > 92.7f);

        engine.onAmbientModeChanged(true, 0);
        assertFalse(hands.secondHand.visible);
        // Read once in ambient, so the next assertion can show that no animation moves the hidden
        // hand.
        float still = hands.secondHand.orientation;
        idle(300);
        assertEquals(still, hands.secondHand.orientation, 0f);
        engine.onAmbientModeChanged(false, 0);
        // The current second, as an angle at 0.006° per millisecond (6° per second).
        float now = System.currentTimeMillis() % 60_000 * 0.006f;
        // Adding 540, taking the result modulo 360 and subtracting 180 wraps the difference into
        // -180..180, so a hand at 0.2° against a clock at 359.8° counts as 0.4° apart, not 359.6°.
        assertEquals("back on the clock's second", 0f, (hands.secondHand.orientation - now + 540) % 360 - 180, 1f);

        Bundle preview = new Bundle();
        preview.putBoolean(WatchfaceService.EXTRA_PREVIEW, true);
        command(WatchfaceService.COMMAND_SET_PREVIEW, preview);
        // Turning preview on starts the hand animation, and one second of idle time is enough for
        // it to finish.
        assertTrue(hands.handAnimator.isRunning());
        idle(1000);
        assertFalse(hands.handAnimator.isRunning());
        Bundle id = new Bundle();
        id.putString(WatchfaceService.EXTRA_INSTANCE_ID, "instance-8");
        // The instance id arrives only once the hands have stopped, and the check is that a
        // preview update broadcast follows it.
        command(WatchfaceService.COMMAND_SET_INSTANCE_ID, id);
        idle(0);
        assertTrue("a reload once the hands stopped", shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> PreviewUpdateSender.ACTION.equals(intent.getAction())));

        preview.putBoolean(WatchfaceService.EXTRA_PREVIEW, false);
        command(WatchfaceService.COMMAND_SET_PREVIEW, preview);
        // The animator is taken before onDestroy, so its state can still be checked afterwards;
        // clearing engine keeps tearDown from destroying it again.
        ValueAnimator running = hands.handAnimator.animator;
        engine.onDestroy();
        engine = null;
        assertFalse("destroy stops the hands", running.isStarted());
    }

    @Test
    public void aPendingActionMayRemoveALaterOneWhileTheyRun() {
        start();
        ArrayList<String> ran = new ArrayList<>();
        PendingAction second = () -> ran.add("second");
        // The first action removes the second while the pending list is being run, so the run must
        // skip the removed action instead of failing.
        face.addPendingAction(() -> {
            ran.add("first");
            face.removePendingAction(second);
        });
        face.addPendingAction(second);
        // The resource-ready check is what runs the pending actions here.
        face.rootWidget.checkResourceReady();
        assertEquals(Arrays.asList("first"), ran);
        // One action is left in pendingActions after the run.
        assertEquals(1, face.pendingActions.size());
    }

    @Test
    public void ambientReachesEveryItemAndItsEndSendsTheOffloadLayout() {
        // Both the offload display feature and the version property have to be in place before
        // start(), or the face will not send an offload layout.
        shadowOf(app.getPackageManager()).setSystemFeature("com.google.clockwork.hardware.display_offload", true);
        SemSystemProperties.set("config.sec.display_offload.version", "1");
        start();
        engine.onVisibilityChanged(true);
        clock(utc(6, 20, 10, 10));
        engine.onAmbientModeChanged(true, 0);
        assertEquals("bg/astrolabe_ambient_bg.png", item(AstroBackgroundItem.class).shownBackground);
        assertFalse(item(AstroComplicationSun.class).sunWidget.visible);
        assertFalse(item(CompassComplication.class).dialImage.visible);
        assertFalse(item(MoonphaseComplication.class).root.visible);
        assertFalse(item(AstroHandsItem.class).secondHand.visible);

        // 500 ms lets the ambient animation end, and that end is what sends the layout.
        idle(500);
        Bundle layout = DisplayOffloadManager.instance().getLayout();
        assertNotNull("the ambient animation's end sends the layout", layout);
        Bitmap background = layout.getParcelable(OffloadLayer.KEY_BACKGROUND);
        // The background layer is drawn without hands, so the centre area shows the dial colour.
        assertEquals("drawn without hands", 0xff262626, background.getPixel(225, 215) | 0xff000000);
        ArrayList<Bundle> hands = layout.getParcelableArrayList(OffloadLayer.KEY_HANDS);
        assertEquals(2, hands.size());
        for (Bundle hand : hands) {
            // Each hand's left edge plus half its width, and its top plus half its height, land on
            // the display centre, 225.
            assertEquals(225f, hand.getFloat(OffloadLayer.KEY_X) + hand.getFloat(OffloadLayer.KEY_WIDTH) / 2, 0.01f);
            assertEquals(225f, hand.getFloat(OffloadLayer.KEY_Y) + hand.getFloat(OffloadLayer.KEY_HEIGHT) / 2, 0.01f);
        }

        engine.onAmbientModeChanged(false, 0);
        // Leaving ambient clears the layout that was sent.
        assertNull(DisplayOffloadManager.instance().getLayout());
        // The property store outlives this test, so the version is set back to null.
        SemSystemProperties.set("config.sec.display_offload.version", null);
    }

    @Test
    public void lockAndTheChildAccountBroadcastReachTheFace() {
        start();
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceLocked(true);
        // The setting's value decides the reported state while the device is locked: 0 gives
        // LOCKED and 1 gives UNLOCKED.
        Settings.Secure.putInt(app.getContentResolver(), HideInformationController.SETTING, 0);
        idle(0);
        assertTrue(face.displayState.getLockState().name().equals("LOCKED"));
        Settings.Secure.putInt(app.getContentResolver(), HideInformationController.SETTING, 1);
        idle(0);
        assertTrue(face.displayState.getLockState().name().equals("UNLOCKED"));

        // The child account broadcast leads the face to request a preview update.
        app.sendBroadcast(new Intent("com.samsung.android.watch.watchface.CHILD_ACCOUNT_STATUS_CHANGED"));
        idle(0);
        Intent sent = null;
        // The loop keeps the last matching broadcast, which is the one caused by the child account
        // change.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (PreviewUpdateSender.ACTION.equals(intent.getAction())) {
                sent = intent;
            }
        }
        assertNotNull(sent);
        assertEquals("watchface_preview_update_request", sent.getStringExtra("msgId"));
        assertEquals(app.getPackageName() + ".AstroWatchFaceService", sent.getStringExtra("className"));
    }

    @Test
    public void aTapInsideAComplicationPlaysOnlyItsFeedback() {
        start();
        CompassComplication compass = item(CompassComplication.class);
        MoonphaseComplication moon = item(MoonphaseComplication.class);
        // The first tap, at (225, 60), is on neither complication; the second, at (325, 225),
        // falls inside the compass only.
        engine.onCommand(WallpaperManager.COMMAND_TAP, 225, 60, 0, null, false);
        assertFalse(compass.touchFeedback.animator.isRunning() || moon.touchHandler.animator.isRunning());
        engine.onCommand(WallpaperManager.COMMAND_TAP, 325, 225, 0, null, false);
        assertTrue(compass.touchFeedback.animator.isRunning());
        assertFalse(moon.touchHandler.animator.isRunning());
    }

    @Test
    @Config(instrumentedPackages = "watchface")  // Watchface.dump calls Debug.semIsProductDev
    public void dumpWritesTheStateAndTheWidgetTreeOnlyWhenLogging() {
        start();
        StringWriter out = new StringWriter();
        face.dump(new PrintWriter(out));
        String dump = out.toString();
        assertTrue(dump, dump.contains("FaceItems:") && dump.contains("AstroComplicationCompass"));
        // Without debug logging for DebugLog.TAG, the dump lists the face items but leaves out the
        // widget tree.
        assertFalse(dump, dump.contains("FaceWidgets tree:"));
        ShadowLog.setLoggable(DebugLog.TAG, Log.DEBUG);
        out = new StringWriter();
        face.dump(new PrintWriter(out));
        dump = out.toString();
        assertTrue(dump, dump.contains("FaceWidgets tree:") && dump.contains("RootWidget"));
    }

    @Test
    public void aHeadlessInstanceTakesPreviewAndTheLastOneClearsTheCache() {
        // start() is not used here, so engine stays null and tearDown skips onDestroy.
        service = Robolectric.setupService(AstroWatchFaceService.class);
        service.setHeadlessPreviewEnabled(true);
        Watchface headless = service.createHeadlessWatchface(450, 450);
        // Watchface.instances tracks the live instances; the cache is cleared only when the last
        // one goes.
        assertTrue(Watchface.instances.contains(headless));
        assertTrue("asked before it existed", headless.previewEnabled);
        service.setHeadlessPreviewEnabled(false);
        assertFalse(headless.previewEnabled);
        Bitmap shot = Bitmap.createBitmap(450, 450, Bitmap.Config.ARGB_8888);
        service.drawHeadlessWatchface(headless, new Canvas(shot));
        assertEquals(0xff30404f, pixel(shot, 235, 180));  // compass dial
        // Drawing loads the sun image into the shared ResourceCache, so its removal after destroy
        // can be checked.
        assertNotNull(ResourceCache.getInstance().get("sun/sun.png"));
        headless.setAmbient(true);  // unseen: no animation
        headless.setVisible(true);
        headless.setAmbient(false); // seen: its animation runs out
        idle(1500);
        headless.setAmbient(true);  // seen: no wake lock to hold
        headless.destroy();
        assertNull(ResourceCache.getInstance().get("sun/sun.png"));
    }

    @Test
    public void sunTimesPickTheBackgroundAndMoveTheSun() {
        // The sun row has to be in the weather provider before start(), because the face reads
        // sunrise and sunset when it starts.
        Robolectric.setupContentProvider(WeatherProvider.class, WeatherProvider.AUTHORITY);
        ContentValues row = new ContentValues();
        row.put("timezone_id", "UTC");
        row.put("sunrise", utc(6, 20, 6, 0));
        row.put("sunset", utc(6, 20, 18, 0));
        app.getContentResolver().insert(WeatherProvider.SUN_URI, row);
        start();
        AstroBackgroundItem background = item(AstroBackgroundItem.class);
        AstroComplicationSun sun = item(AstroComplicationSun.class);
        // Stored as seconds of the day: 06:00 becomes 6 × 3600 = 21600.
        assertEquals("read at the start", 6 * 3600, background.sunrise);
        assertEquals(18 * 3600, sun.sunset);
        engine.onVisibilityChanged(true);
        // Starting at 20:00 makes the next update a change of background, which is animated.
        clock(utc(6, 20, 20, 0));

        // Called without idling, so the crossfade can be seen running before the 1100 ms idle lets
        // it finish.
        FaceDataManager.getInstance().updateTime(utc(6, 20, 9, 0), true);
        assertTrue("crossfade", background.transitionSet.isRunning());
        idle(1100);
        assertEquals("bg/astrolabe_sunrise_bg.png", background.shownBackground);
        assertTrue(sun.sunWidget.visible);
        // The sun's top moves with the time of day: 244 at 09:00 and 124 at 13:00.
        assertEquals(334 - 90, sun.faceWidget.getGeometry().top);
        clock(utc(6, 20, 13, 0));
        assertEquals("bg/astrolabe_noon_bg.png", background.currentBackground);
        assertEquals(154 - 30, sun.faceWidget.getGeometry().top);
        // At 18:02, just past sunset, the sunset background is used; at 20:00 the night background
        // is used and the sun is hidden.
        clock(utc(6, 20, 18, 2));
        assertEquals("bg/astrolabe_sunset_bg.png", background.currentBackground);
        clock(utc(6, 20, 20, 0));
        assertEquals("bg/astrolabe_night_bg.png", background.currentBackground);
        assertFalse(sun.sunWidget.visible);

        Bundle preview = new Bundle();
        preview.putBoolean(WatchfaceService.EXTRA_PREVIEW, true);
        command(WatchfaceService.COMMAND_SET_PREVIEW, preview);
        // Preview overrides the time of day with its own background.
        assertEquals("bg/astrolabe_preview_bg.png", background.shownBackground);
    }

    @Test
    public void compassTurnsWithTheSensorAndShowsNoDataWhileCharging() {
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        Sensor rotationVector = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        sensors.addSensor(rotationVector);
        // The sticky discharging broadcast is sent before start(), so the compass starts from a
        // not-charging state with the rotation sensor present.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        start();
        CompassComplication compass = item(CompassComplication.class);
        engine.onVisibilityChanged(true);

        // Lying flat, turned 90 degrees clockwise: the filter moves from 0 towards 90.
        float half = (float) Math.sin(Math.toRadians(-45));
        // The values hold sin(-45°) on the vertical axis and its cosine as the scalar part, which
        // describes a -90° turn about the vertical axis.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotationVector)
                .setValues(new float[]{0f, 0f, half, -half}).build());
        float azimuth = compass.azimuthFilter.getAzimuth();
        // One reading takes the filter only part of the way, so its azimuth lies strictly between
        // 0 and 90.
        assertTrue(azimuth > 0f && azimuth < 90f);
        // The north image turns against the heading: 360 minus the azimuth.
        assertEquals(360f - azimuth, compass.northImage.orientation, 0.01f);
        assertTrue(compass.dialImage.visible);

        // The charging broadcast swaps the dial for the no-data image.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        idle(0);
        assertTrue(compass.noDataImage.visible);
        assertFalse(compass.dialImage.visible);
    }

    @Test
    public void moonDiscAndDayNeedleFollowTheDateOrThePreview() {
        start();
        MoonphaseComplication moon = item(MoonphaseComplication.class);
        clock(utc(1, 25, 12, 0));  // a full moon, the 25th
        // Each phase step is 6.428571°, so the full moon at phase 14 gives 14 × 6.428571 + 91 ≈
        // 181°; the needle takes DAY_ANGLES at the day minus one, index 24 for the 25th.
        assertEquals(14 * 6.428571f + 91f, moon.moonImage.orientation, 0.01f);
        assertEquals(MoonphaseComplication.DAY_ANGLES[24], moon.needleImage.orientation, 0f);
        clock(utc(1, 11, 12, 0));  // a new moon, the 11th
        // Phase 0 leaves only the 91° base.
        assertEquals(91f, moon.moonImage.orientation, 0.01f);
        assertEquals(MoonphaseComplication.DAY_ANGLES[10], moon.needleImage.orientation, 0f);

        Bundle preview = new Bundle();
        preview.putBoolean(WatchfaceService.EXTRA_PREVIEW, true);
        command(WatchfaceService.COMMAND_SET_PREVIEW, preview);
        // In preview the phase and the day index are both 14, whatever the clock says.
        assertEquals(14 * 6.428571f + 91f, moon.moonImage.orientation, 0.01f);
        assertEquals(MoonphaseComplication.DAY_ANGLES[14], moon.needleImage.orientation, 0f);
    }
}
