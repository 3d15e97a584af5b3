/*
 * Default image settings: ARGB_8888 bitmaps, centre-crop scaling and full-fetch requests;
 * DiskCacheConfig falls back to the bitmap default.
 */
package com.braretix.headline.image.core;

import android.graphics.Bitmap;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.request.ImageRequest;

public class ImageConfig {

    public static final Bitmap.Config defaultBitmapConfig = Bitmap.Config.ARGB_8888;

    public static final ScalingUtils.ScaleType defaultScaleType = ScalingUtils.ScaleType.CENTER_CROP;

    public static final ImageRequest.RequestLevel defaultRequestLevel = ImageRequest.RequestLevel.FULL_FETCH;
}
