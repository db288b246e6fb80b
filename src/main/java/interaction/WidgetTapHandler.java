package interaction;

/** What claims a tap for a widget; a tap that none claims reaches the face's root widget. */
public interface WidgetTapHandler {
}
