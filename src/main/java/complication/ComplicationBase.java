package complication;

import android.graphics.Rect;

import com.samsung.android.watch.watchface.widget.FaceWidget;

import environment.HostEnvironment;
import item.FaceItem;
import mode.WatchfaceMode;
import util.IndentedWriter;

/**
 * A face item that shows one kind of information and answers taps in its touch area. It is
 * hidden in ambient.
 */
public class ComplicationBase extends FaceItem {
    public ComplicationInfo.Type complicationType;

    public ComplicationBase(HostEnvironment host, String name, WatchfaceMode mode) {
        super(host, name, mode);
    }

    public void setComplicationType(ComplicationInfo.Type type) {
        complicationType = type;
    }

    /**
     * A tap inside area, in face coordinates, reaches onTap() unless the complication is hidden.
     * The item's widget must hang straight under the face's root, so its parent's coordinates are
     * the face's.
     */
    public void setTouchArea(Rect area) {
        getWidget().setTouchArea(area, (type, x, y, time) -> {
            if (type == FaceWidget.TAP_TYPE_TAP && !isHidden()) {
                onTap();
            }
        });
    }

    /** A tap landed in the touch area. */
    public void onTap() {}

    public boolean isHidden() {
        return isAmbient();
    }

    @Override
    public void dump(IndentedWriter out) {
        super.dump(out);
        Rect touchArea = getWidget().touchArea;
        out.println("type:" + complicationType + " touchArea:"
                + (touchArea != null ? touchArea.toShortString() : null) + " hidden:" + isHidden());
    }
}
