package layout;

import android.os.Bundle;

/**
 * A part of the layout the display draws by itself in ambient mode: a hand, or the whole face
 * made of a background and its hands.
 */
public abstract class OffloadLayer {
    // Keys of the Bundle that toLayout() gives.
    public static final String KEY_BACKGROUND = "background";
    public static final String KEY_HANDS = "hands";
    public static final String KEY_BITMAP = "bitmap";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_X = "x";
    public static final String KEY_Y = "y";
    public static final String KEY_STYLE = "style";
    public static final String KEY_MINUTES_PER_TURN = "minutesPerTurn";

    /** The layer as the layout the display-offload service takes. */
    public abstract Bundle toLayout();
}
