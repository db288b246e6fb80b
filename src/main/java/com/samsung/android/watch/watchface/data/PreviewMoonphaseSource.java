package com.samsung.android.watch.watchface.data;

import android.content.Context;

/** The moon phase a preview shows: full moon. */
public class PreviewMoonphaseSource extends DataSource {
    public static final int POSITION = 14;

    PreviewMoonphaseSource(Context context) {
        super(context);
    }

    public int getPreviewPosition() {
        return POSITION;
    }
}
