/*
 * Holds the settings for the app's own disk image cache. Values are collected through a Builder,
 * and the private constructor replaces unset ones with defaults. build() throws when no folder was
 * set and no Context is available.
 */
package com.braretix.headline.image.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.braretix.headline.image.exception.InvalidImageConfigException;
import com.braretix.headline.image.util.ImageCacheUtils;

import java.io.File;

public class DiskCacheConfig {

    private Context context;

    private boolean externalStorage;
    private String cacheName;
    private int maxCacheSize;
    private Bitmap.Config bitmapConfig;
    private File cacheDir;

    private DiskCacheConfig(Builder builder) {
        externalStorage = builder.externalStorage;
        // The Builder already starts at this name, so this default only applies after
        // setCacheName(null).
        cacheName = builder.cacheName == null ? "fp_image" : builder.cacheName;
        context = builder.context;
        // The Builder has no setter for bitmapConfig, so this always resolves to ImageConfig's
        // ARGB_8888 default.
        bitmapConfig = builder.bitmapConfig == null ? ImageConfig.defaultBitmapConfig : builder.bitmapConfig;
        // Zero or negative sizes become 60 * 1024 * 1024 = 62,914,560; a positive value such as
        // 200 is kept unchanged.
        maxCacheSize = builder.maxCacheSize <= 0 ? 60 * 1024 * 1024 : builder.maxCacheSize;
        // This must run after context is assigned above, because createDefaultCacheDir reads that
        // field and throws when it is null.
        cacheDir = builder.cacheDir == null ? createDefaultCacheDir() : builder.cacheDir;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public boolean isExternalStorage() {
        return externalStorage;
    }

    public String getCacheName() {
        return cacheName;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public int getMaxCacheSize() {
        return maxCacheSize;
    }

    public File getCacheDir() {
        return cacheDir;
    }


    public static final class Builder {

        private Context context;

        private Builder(Context context) {
            this.context = context;
        }

        private boolean externalStorage = false;
        private String cacheName = "fp_image";
        private int maxCacheSize;
        private Bitmap.Config bitmapConfig;
        private File cacheDir;

        public Builder setMaxCacheSize(int maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        public Builder setCacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setCacheName(String cacheName) {
            this.cacheName = cacheName;
            return this;
        }

        public Builder setExternalStorage(boolean externalStorage) {
            this.externalStorage = externalStorage;
            return this;
        }

        public DiskCacheConfig build() {
            return new DiskCacheConfig(this);
        }
    }

    /**
     * Throws InvalidImageConfigException for a missing Context before ImageCacheUtils is asked,
     * which would otherwise throw its own NullContextException.
     */
    public File createDefaultCacheDir() {
        if (context == null)
            throw new InvalidImageConfigException("Context can not be null");
        return ImageCacheUtils.getDiskCacheDir(context);
    }
}
