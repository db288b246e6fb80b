package util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Asks the watch's system to update this face's preview: a broadcast of {@link #ACTION} whose
 * extras are the given bundle (msgId, packageName, className).
 */
public final class PreviewUpdateSender {
    public static final String ACTION = "com.samsung.android.watch.watchface.action.PREVIEW_UPDATE_REQUEST";

    private PreviewUpdateSender() {}

    public static void send(Context context, Bundle data) {
        Intent intent = new Intent(ACTION);
        intent.putExtras(data);
        context.sendBroadcast(intent);
    }
}
