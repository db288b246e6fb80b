package movement;

/**
 * The face's movement, named as a mechanical watch's: its beat rate is how often the second hand
 * steps while it sweeps (animation.SecondTicker). ForegroundItem sets it for the face.
 */
public final class Movement {
    public enum BeatRate {
        /** 24 000 beats an hour: a step every 150 ms, 400 steps to a minute. */
        BPH_24000(24000);

        public final int beatsPerHour;

        BeatRate(int beatsPerHour) {
            this.beatsPerHour = beatsPerHour;
        }

        /** Milliseconds between two steps of the second hand, e.g. 3 600 000 / 24 000 = 150. */
        public long getStepMillis() {
            return 3_600_000L / beatsPerHour;
        }
    }

    /** The beat rate the second hand steps by; the only one there is until a face sets another. */
    public static BeatRate beatRate = BeatRate.BPH_24000;

    private Movement() {}
}
