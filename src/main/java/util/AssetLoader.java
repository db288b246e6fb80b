package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import provider.ResourceCache;

import log.DebugLog;

/** Decodes the app's PNG art from its assets, once per path while the shared ResourceCache keeps it. */
public class AssetLoader {
    public final Context context;

    public AssetLoader(Context context) {
        this.context = context;
    }

    /**
     * @param assetPath path under assets, e.g. "hands/astrolabe_hands_hr.png"
     * @return the bitmap at its own pixel size, or null (logged) when the asset can't be read
     */
    public Bitmap loadBitmap(String assetPath) {
        Bitmap cached = ResourceCache.getInstance().get(assetPath);
        if (cached != null) {
            return cached;
        }
        try (InputStream in = context.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            ResourceCache.getInstance().put(assetPath, bitmap);
            return bitmap;
        } catch (IOException e) {
            DebugLog.error("AssetLoader", "loadBitmap(" + assetPath + "): " + e);
            return null;
        }
    }
}
