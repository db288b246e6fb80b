package layout;

import style.LayoutStyles;

/** Where a layer's top-left corner sits on the display, and the style that turns it. */
public class OffloadPosition {
    public final LayoutStyles.Style style;
    public final float x;
    public final float y;

    public OffloadPosition(LayoutStyles.Style style, float x, float y) {
        this.style = style;
        this.x = x;
        this.y = y;
    }
}
