package layout;

/** The size, in display pixels, a layer's bitmap is drawn at. */
public class OffloadSize {
    public final float width;
    public final float height;

    public OffloadSize(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
