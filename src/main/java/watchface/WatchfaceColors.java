package watchface;

import com.samsung.android.watch.watchface.astro.R;

/** Colour resources of the frame. */
public final class WatchfaceColors {
    /** Paints the display outside the face's circle when clipping is on. */
    public static final int CLIP_MASK = R.color.watchface_clip_mask;

    private WatchfaceColors() {}
}
