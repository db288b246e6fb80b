package complication;

/** What a complication shows. */
public final class ComplicationInfo {
    public enum Type {
        COMPASS,
        CALENDAR
    }

    private ComplicationInfo() {}
}
