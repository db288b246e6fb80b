package item;

import environment.HostEnvironment;
import mode.WatchfaceMode;
import movement.Movement;

/**
 * The face's top layer, added last. It draws nothing of its own; what it brings is the face's
 * movement: its beat rate sets how the second hand steps while it sweeps.
 */
public class ForegroundItem extends FaceItem {
    public final Movement.BeatRate beatRate;

    public ForegroundItem(HostEnvironment host, WatchfaceMode mode, Movement.BeatRate beatRate) {
        super(host, "ForegroundItem", mode);
        this.beatRate = beatRate;
    }

    @Override
    public void onCreate() {
        Movement.beatRate = beatRate;
    }
}
