package com.samsung.android.watch.watchface.data;

import android.content.Context;

/** The heading a preview shows: north straight up. */
public class PreviewSensorSource extends DataSource {
    public static final float AZIMUTH = 0f;

    PreviewSensorSource(Context context) {
        super(context);
    }

    public float getPreviewAzimuth() {
        return AZIMUTH;
    }
}
