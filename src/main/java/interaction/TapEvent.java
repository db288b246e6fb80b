package interaction;

/** A tap at a point of the display, in display pixels. */
public class TapEvent {
    private final int x;
    private final int y;

    public TapEvent(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
