package layout;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * A hand: its bitmap, drawn pointing at 12 o'clock into the rect given by size and position, and
 * turned by the display about that rect's centre as its style says.
 */
public class PositionedOffloadLayer extends OffloadLayer {
    public final Bitmap bitmap;
    public final OffloadSize size;
    public final OffloadPosition position;

    public PositionedOffloadLayer(Bitmap bitmap, OffloadSize size, OffloadPosition position) {
        this.bitmap = bitmap;
        this.size = size;
        this.position = position;
    }

    @Override
    public Bundle toLayout() {
        Bundle layout = new Bundle();
        layout.putParcelable(KEY_BITMAP, bitmap);
        layout.putFloat(KEY_WIDTH, size.width);
        layout.putFloat(KEY_HEIGHT, size.height);
        layout.putFloat(KEY_X, position.x);
        layout.putFloat(KEY_Y, position.y);
        layout.putString(KEY_STYLE, position.style.name());
        layout.putInt(KEY_MINUTES_PER_TURN, position.style.minutesPerTurn);
        return layout;
    }
}
