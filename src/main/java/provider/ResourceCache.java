package provider;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Bitmaps loaded once and shared by every face instance in the process, by asset path. Cleared
 * when the last face that may use them goes.
 */
public final class ResourceCache {
    private static final ResourceCache INSTANCE = new ResourceCache();

    private final HashMap<String, Bitmap> bitmaps = new HashMap<>();

    private ResourceCache() {}

    public static ResourceCache getInstance() {
        return INSTANCE;
    }

    public synchronized Bitmap get(String path) {
        return bitmaps.get(path);
    }

    public synchronized void put(String path, Bitmap bitmap) {
        bitmaps.put(path, bitmap);
    }

    public synchronized void clear() {
        bitmaps.clear();
    }
}
