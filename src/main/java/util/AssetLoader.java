package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import log.DebugLog;

/** Decodes the app's PNG art from its assets. */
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
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            DebugLog.error("AssetLoader", "loadBitmap(" + assetPath + "): " + e);
            return null;
        }
    }
}
