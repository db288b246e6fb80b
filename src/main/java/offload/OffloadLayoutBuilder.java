package offload;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;

import layout.OffloadLayer;

/** Builds the face's offload layer: a full-display background and the hands drawn over it. */
public class OffloadLayoutBuilder {
    private Bitmap background;
    private final ArrayList<OffloadLayer> hands = new ArrayList<>();

    public OffloadLayoutBuilder setBackground(Bitmap background) {
        this.background = background;
        return this;
    }

    /** Hands are drawn in the order they are added, the last on top. */
    public OffloadLayoutBuilder addHand(OffloadLayer hand) {
        hands.add(hand);
        return this;
    }

    public OffloadLayer build() {
        final Bitmap background = this.background;
        final ArrayList<OffloadLayer> hands = new ArrayList<>(this.hands);
        return new OffloadLayer() {
            @Override
            public Bundle toLayout() {
                Bundle layout = new Bundle();
                layout.putParcelable(KEY_BACKGROUND, background);
                ArrayList<Bundle> handLayouts = new ArrayList<>();
                for (OffloadLayer hand : hands) {
                    handLayouts.add(hand.toLayout());
                }
                layout.putParcelableArrayList(KEY_HANDS, handLayouts);
                return layout;
            }
        };
    }
}
