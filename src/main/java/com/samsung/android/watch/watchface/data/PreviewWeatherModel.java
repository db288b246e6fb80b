package com.samsung.android.watch.watchface.data;

import android.content.Context;

/**
 * The weather a preview shows. A preview draws its own background and no sun, so there are no
 * values to read; the sun data provider only starts and stops it beside the live model.
 */
public class PreviewWeatherModel extends DataSource {
    PreviewWeatherModel(Context context) {
        super(context);
    }
}
