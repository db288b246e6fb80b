/*
 * Plugs the Astro face into the WatchfaceService host by supplying its face type, a renderer and
 * the model. createModel builds an AstroWatchface from a data source and a display model, both
 * created from the same config. createRenderer returns a WatchfaceRenderer that redraws at a
 * one-second interval.
 */
package com.samsung.android.watch.watchface.astro;

import android.view.SurfaceHolder;

import app.watchface.astro.AstroWatchface;

import render.Renderer;
import render.WatchfaceConfig;

import resource.ResourceHelper;

import java.util.concurrent.TimeUnit;

import watchface.Watchface;
import watchface.WatchfaceRenderer;
import watchface.WatchfaceService;

//--------------------------------------------------------------------------------------------------------------
public class AstroWatchFaceService extends WatchfaceService {
    /**
     * 1000 ms between frames, passed to the renderer.
     */
    public static final long FRAME_INTERVAL = TimeUnit.SECONDS.toMillis(1L);

    //--------------------------------------------------------------------------------------------------------------
    @Override
    public int getFaceType() {
        return 0;
    }

    //--------------------------------------------------------------------------------------------------------------
    @Override
    public Renderer createRenderer(Watchface watchface, SurfaceHolder surfaceHolder,
            WatchfaceConfig config, ResourceHelper resources) {
        return new WatchfaceRenderer(this, watchface, surfaceHolder, config, resources, FRAME_INTERVAL);
    }

    //--------------------------------------------------------------------------------------------------------------
    @Override
    public Watchface createModel(final WatchfaceConfig config) {
        // The data source and display model are created fresh on each call from the given config.
        return new AstroWatchface(
                createDataSource(config),
                WatchfaceService.createDisplayModel(config),
                null);
    }
}
