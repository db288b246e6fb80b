/*
 * Builds an AstroOffloadLayout directly and checks what it sends to the shared
 * DisplayOffloadManager. setUp turns on both the offload display feature and the version property
 * and starts FaceDataManager; tearDown releases it again. create() gives the layout an update
 * callback that draws the layout bitmap into the background field and applies it when it is not
 * null. Calling layoutUpdater.update() starts that path. The tests cover the hand bundles and
 * their geometry, the noon or midnight alarm, and re-sending on timezone, battery and time format
 * changes. They also check that nothing is sent after a clear or when offload is unsupported.
 */
package app.watchface.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SemSystemProperties;
import android.provider.Settings;

import com.google.android.clockwork.ambient.DisplayOffloadManager;
import com.samsung.android.watch.watchface.data.FaceDataManager;

import java.util.ArrayList;
import java.util.Calendar;

import layout.OffloadLayer;
import mode.WatchfaceMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

/** The ambient offload layout as AstroWatchface drives it, on a 450 px round display. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w450dp-h450dp-round-mdpi")
public class AstroOffloadLayoutTest {
    static final String FEATURE = "com.google.clockwork.hardware.display_offload";
    static final String VERSION = "config.sec.display_offload.version";

    Context context;
    /**
     * The manager is shared by the whole process, so the tests compare send counts before and
     * after, not absolute numbers.
     */
    DisplayOffloadManager manager = DisplayOffloadManager.instance();
    AstroOffloadLayout layout;
    Bitmap background;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(FEATURE, true);
        SemSystemProperties.set(VERSION, "1");
        FaceDataManager.init(context);
    }

    @After
    public void tearDown() {
        FaceDataManager.getInstance().release();
    }

    /** Does what AstroWatchface.update() leads to while ambient: the face drawn, then applied. */
    AstroOffloadLayout create(WatchfaceMode mode) {
        // The callback reads the layout field, so create()'s result has to be assigned to layout
        // before update() runs; background records what was drawn, or null when nothing was.
        return new AstroOffloadLayout(context, mode, () -> {
            background = layout.createLayoutBitmap();
            if (background != null) {
                layout.applyOffloadLayout(background);
            }
        });
    }

    @Test
    public void ambientSendsBackgroundAndHandsCentredOnTheDisplay() {
        layout = create(WatchfaceMode.NORMAL);
        layout.layoutUpdater.update();

        Bundle sent = manager.getLayout();
        assertNotNull(sent);
        // The bundle carries the very bitmap the callback drew, not a copy.
        assertSame(background, sent.getParcelable(OffloadLayer.KEY_BACKGROUND));
        assertEquals(450, background.getWidth());
        assertEquals(450, background.getHeight());
        ArrayList<Bundle> hands = sent.getParcelableArrayList(OffloadLayer.KEY_HANDS);
        assertEquals(2, hands.size());
        Bitmap[] bitmaps = {layout.hourBitmap, layout.minBitmap};
        String[] styles = {"PRIMARY", "SECONDARY"};
        for (int i = 0; i < 2; i++) {
            Bundle hand = hands.get(i);
            Bitmap bitmap = hand.getParcelable(OffloadLayer.KEY_BITMAP);
            assertSame(bitmaps[i], bitmap);
            assertEquals(styles[i], hand.getString(OffloadLayer.KEY_STYLE));
            // The 42x360 art scaled by 1.25 plus 12 px, drawn at its own size.
            assertEquals(64, bitmap.getWidth());
            assertEquals(462, bitmap.getHeight());
            assertEquals(bitmap.getWidth(), hand.getFloat(OffloadLayer.KEY_WIDTH), 0f);
            assertEquals(bitmap.getHeight(), hand.getFloat(OffloadLayer.KEY_HEIGHT), 0f);
            // For the 64 px wide hand, x is 225 - 32 = 193; for its 462 px height, y is 225 - 231
            // = -6.
            assertEquals(225f, hand.getFloat(OffloadLayer.KEY_X) + hand.getFloat(OffloadLayer.KEY_WIDTH) / 2, 0f);
            assertEquals(225f, hand.getFloat(OffloadLayer.KEY_Y) + hand.getFloat(OffloadLayer.KEY_HEIGHT) / 2, 0f);
        }
    }

    @Test
    public void clearDropsTheLayoutAndStopsTheUpdates() {
        layout = create(WatchfaceMode.NORMAL);
        layout.layoutUpdater.update();
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        // The first update schedules an alarm, so its cancellation can be checked after the clear.
        assertNotNull(alarms.getNextScheduledAlarm());

        layout.clearWatchFaceLayout();
        assertNull(manager.getLayout());
        assertNull(alarms.getNextScheduledAlarm());
        // Taken after the clear, so the time format and timezone changes that follow must leave
        // this count unchanged.
        int sent = manager.getSendCount();
        changeTimeFormat("24");
        context.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, manager.getSendCount());
    }

    @Test
    public void alarmTimezoneBatteryAndTimeFormatEachSendAgain() throws Exception {
        battery(40);
        layout = create(WatchfaceMode.NORMAL);
        layout.layoutUpdater.update();
        int sent = manager.getSendCount();
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));

        // The alarm is set for the coming noon or midnight, half a second past it.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Together these require the alarm to fire at 00:00:00.500 or 12:00:00.500 local time.
        assertEquals(0, at.get(Calendar.HOUR_OF_DAY) % 12);
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(500, at.get(Calendar.SECOND) * 1000 + at.get(Calendar.MILLISECOND));
        long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
        // The alarm must lie in the future and at most 12 hours ahead, which makes it the next
        // noon or midnight.
        assertFalse(ahead <= 0 || ahead > 12 * 3600 * 1000L);

        // Only this app's own alarm reaches its receiver.
        assertTrue(shadowOf((Application) context).getRegisteredReceivers().stream().anyMatch(receiver ->
                receiver.broadcastReceiver == layout.alarmReceiver && (receiver.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
        // Firing the alarm's PendingIntent sends the layout again and schedules the next alarm.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(++sent, manager.getSendCount());
        assertNotNull(alarms.getNextScheduledAlarm());

        context.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(++sent, manager.getSendCount());

        // The percent the layout started with sends nothing; a new one does.
        battery(40);
        assertEquals(sent, manager.getSendCount());
        // 39 differs from the 40 the layout started with, so it sends once.
        battery(39);
        assertEquals(++sent, manager.getSendCount());

        // A change to the 12/24-hour setting sends once more, and the layout stays in place.
        changeTimeFormat("24");
        assertEquals(++sent, manager.getSendCount());
        assertNotNull(manager.getLayout());
    }

    @Test
    public void unsupportedDisplaySendsNothing() {
        int sent = manager.getSendCount();
        // NORMAL without the version, the feature off, and a headless instance with both set.
        SemSystemProperties.set(VERSION, null);
        tryUnsupported(WatchfaceMode.NORMAL);
        SemSystemProperties.set(VERSION, "1");
        shadowOf(context.getPackageManager()).setSystemFeature(FEATURE, false);
        tryUnsupported(WatchfaceMode.NORMAL);
        shadowOf(context.getPackageManager()).setSystemFeature(FEATURE, true);
        tryUnsupported(WatchfaceMode.ANDROIDX_HEADLESS);
        assertEquals(sent, manager.getSendCount());
    }

    /**
     * Each apply and clear variant is called on an unsupported layout; none may send anything or
     * throw, and no bitmap is drawn, so background stays null.
     */
    void tryUnsupported(WatchfaceMode mode) {
        layout = create(mode);
        layout.layoutUpdater.update();
        assertFalse(layout.offloadSupported);
        assertNull(background);
        layout.applyOffloadLayout(Bitmap.createBitmap(450, 450, Bitmap.Config.ARGB_8888));
        layout.clearWatchFaceLayout();
        layout.clearWatchFaceLayoutQuietly();
        layout.clearWatchFaceLayoutSafely();
    }

    void battery(int percent) {
        // Sticky with a scale of 100, so the level passed in is the percent itself; the idle lets
        // the layout's receiver see it.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric's settings provider stores the value and notifies the observers. */
    void changeTimeFormat(String format) {
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, format);
        // The idle lets the settings observer run before the send count is read.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
