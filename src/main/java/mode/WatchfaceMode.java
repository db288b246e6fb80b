package mode;

/**
 * How a watch face instance runs: the interactive face on the watch, or a headless instance that
 * only renders previews.
 */
public enum WatchfaceMode {
    NORMAL,
    ANDROIDX_HEADLESS
}
