package interaction;

/** Raises widget events and taps to a listener, the face. */
public interface WidgetEventSource {
    interface WidgetEventListener {
        void onWidgetEvent(WidgetEvent event);

        /** A tap of the given type; handler is the one that claimed it, or null. */
        void onTapEvent(int type, TapEvent event, WidgetTapHandler handler);
    }
}
