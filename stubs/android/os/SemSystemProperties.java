// Stand-in for the maker's device framework (its android.os.SemSystemProperties, the
// device's system properties). A try sets a property with set(); get() reads it back.
package android.os;

import java.util.HashMap;
import java.util.Map;

public class SemSystemProperties {
    private static final Map<String, String> properties = new HashMap<>();

    /** The property's value, or "" when it is not set, as the device gives it. */
    public static synchronized String get(String key) {
        String value = properties.get(key);
        return value != null ? value : "";
    }

    /** Sets the property; null removes it. */
    public static synchronized void set(String key, String value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
    }
}
