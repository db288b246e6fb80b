package animation;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import movement.Movement;

/**
 * Sweeps the second hand between data updates: from a start position it steps the hand at the
 * movement's beat rate (Movement.beatRate, 150 ms at 24 000 beats an hour) until the next whole
 * second, then stops; the next per-second data update starts it again. Steps fall on a grid from
 * the top of the minute, so a restart keeps the same beat.
 */
public class SecondTicker {
    public interface Listener {
        /** The second hand's angle, 6 degrees a second, clockwise from 12. */
        void onAngleChanged(float degrees);
    }

    public Listener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable tick = this::tick;
    public boolean running = false;
    /** Position in the minute, in ms, where the sweep started and where it ends. */
    public long startMillis, endMillis;
    /** SystemClock.uptimeMillis() at the start. */
    public long startUptime;
    public long stepMillis;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Starts sweeping from startMillis, the position in the minute in ms (e.g. 12.5 s gives
     * 12500), replacing any sweep under way. The hand is set at once to its step.
     */
    public void start(long startMillis) {
        cancel();
        this.startMillis = startMillis;
        endMillis = (startMillis / 1000 + 1) * 1000;
        stepMillis = Movement.beatRate.getStepMillis();
        startUptime = SystemClock.uptimeMillis();
        running = true;
        tick();
    }

    public void cancel() {
        handler.removeCallbacks(tick);
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public final void tick() {
        long now = Math.min(startMillis + SystemClock.uptimeMillis() - startUptime, endMillis);
        long step = now / stepMillis * stepMillis;
        if (listener != null) {
            listener.onAngleChanged((step % 60000) * 6f / 1000f);
        }
        if (now >= endMillis) {
            running = false;
            return;
        }
        long next = Math.min(step + stepMillis, endMillis);
        handler.postAtTime(tick, startUptime + (next - startMillis));
    }
}
