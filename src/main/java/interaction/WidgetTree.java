package interaction;

import java.util.ArrayList;

/** The entries a face registered for its widgets; a face removes its own when it goes. */
public class WidgetTree {
    public static class WidgetTreeEntry {
    }

    public final ArrayList<WidgetTreeEntry> entries = new ArrayList<>();

    public void removeEntry(WidgetTreeEntry entry) {
        entries.remove(entry);
    }
}
