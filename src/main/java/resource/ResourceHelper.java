package resource;

import android.content.Context;
import android.content.res.Resources;

/** The service's resources, handed to the renderer. */
public class ResourceHelper {
    public final Resources resources;

    public ResourceHelper(Context context) {
        resources = context.getResources();
    }
}
