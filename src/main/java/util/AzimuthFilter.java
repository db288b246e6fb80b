package util;

/**
 * Smooths compass headings. Each update moves the azimuth a fixed share of the way to the new
 * heading along the shorter arc, so 350 then 10 passes through 0, not 180.
 */
public class AzimuthFilter {
    /** The share of the way moved per update. */
    public static final float SMOOTHING = 0.2f;

    public float azimuth;

    public AzimuthFilter(float initial) {
        azimuth = normalize(initial);
    }

    public void update(float heading) {
        // The signed difference on the circle, -180..180.
        final float diff = ((heading - azimuth) % 360f + 540f) % 360f - 180f;
        azimuth = normalize(azimuth + SMOOTHING * diff);
    }

    /** 0 <= azimuth < 360 degrees. */
    public float getAzimuth() {
        return azimuth;
    }

    private static float normalize(float degrees) {
        return (degrees % 360f + 360f) % 360f;
    }
}
