package util;

import provider.ResourceCache;
import watchface.Watchface;

/**
 * Frees the shared resources when the interactive face goes, unless a headless instance still
 * runs; the last headless instance clears them itself.
 */
public final class ResourceReleaser {
    private ResourceReleaser() {}

    public static void release() {
        if (Watchface.instances.isEmpty()) {
            ResourceCache.getInstance().clear();
        }
    }
}
