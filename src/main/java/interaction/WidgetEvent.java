package interaction;

/** An event a widget of the tree raises for the face (Watchface.onWidgetEvent). */
public class WidgetEvent {
}
