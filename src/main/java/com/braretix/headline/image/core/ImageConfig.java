package com.braretix.headline.image.core;

import android.graphics.Bitmap;

import com.facebook.drawee.e.o;

/**
 * Shared defaults that other image classes use when a setting is left unset.
 */
public class ImageConfig {

    /**
     * Four bytes per pixel; DiskCacheConfig uses this when no bitmap config is given.
     */
    public static final Bitmap.Config defaultBitmapConfig = Bitmap.Config.ARGB_8888;

    public static final o.b_2 defaultScaleType = o.b_2.g_3;

    /**
     * Requests at this level may go all the way to the network instead of stopping at a cache.
     */
    public static final com.facebook.imagepipeline.k.a_2.b_2 defaultRequestLevel = com.facebook.imagepipeline.k.a_2.b_2.FULL_FETCH;
}
