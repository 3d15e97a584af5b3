/*
 * One shared instance keeps the disk-cache config passed to init and makes sure its directory
 * exists.
 */
package com.braretix.headline.image;

import android.app.Application;

import com.braretix.headline.image.core.DiskCacheConfig;

import java.io.File;

/**
 * Holds the app's own disk-cache settings for images, next to the pipeline's.
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    private DiskCacheConfig diskCacheConfig;

    public static ImageLoader getInstance() {
        return instance;
    }

    public void init(Application app, DiskCacheConfig config) {
        this.diskCacheConfig = config;
        File dir = config.getCacheDir();
        // A null directory is skipped; mkdirs also creates any missing parent folders.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }
}
