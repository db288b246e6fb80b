package render;

/**
 * How the service runs one face: headless (no display of its own, for previews) or on the
 * display, and whether that display is round, which turns the face's circular clip on.
 */
public class WatchfaceConfig {
    public final boolean headless;
    public final boolean clipEnabled;

    public WatchfaceConfig(boolean headless, boolean clipEnabled) {
        this.headless = headless;
        this.clipEnabled = clipEnabled;
    }
}
