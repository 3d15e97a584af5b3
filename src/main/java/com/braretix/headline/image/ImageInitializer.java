/*
 * Starts image loading for the app. It picks a cache folder and creates it if needed, starts
 * Fresco with that folder as its main disk cache, then gives the same folder to ImageLoader
 * through the app's own DiskCacheConfig. Fresco gets progressive JPEG, downsampling, a no-op
 * memory trim registry, no resize or rotate for network images and a stats tracker that ignores
 * events.
 */
package com.braretix.headline.image;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.braretix.headline.image.core.DiskCacheConfig;

import java.io.File;

public class ImageInitializer {

    public static void initialize(Application app, String cacheDir) {
        File imageCacheDir = null;
        // A null or empty cacheDir falls back to a folder named after the package on external
        // storage, e.g. <external root>/<package name>.
        if (TextUtils.isEmpty(cacheDir)) {
            imageCacheDir = new File(Environment.getExternalStorageDirectory(), app.getPackageName());
        } else {
            imageCacheDir = new File(cacheDir);
        }

        if (!imageCacheDir.exists()) {
            imageCacheDir.mkdirs();
        }

        // 设置图片缓存路径
        com.facebook.cache.disk.DiskCacheConfig config = com.facebook.cache.disk.DiskCacheConfig.newBuilder(app)
                .setBaseDirectoryPath(imageCacheDir)
                .build();

        // 初始化
        Fresco.initialize(app,
                ImagePipelineConfig.newBuilder(app)
                        .setProgressiveJpegConfig(new SimpleProgressiveJpegConfig())
                        .setDownsampleEnabled(true)
                        .setMainDiskCacheConfig(config)
                        .setMemoryTrimmableRegistry(NoOpMemoryTrimmableRegistry.getInstance())
                        .setResizeAndRotateEnabledForNetwork(false)
                        .setImageCacheStatsTracker(new NoOpImageRequestListener())
                        .build()
        );

        // 设置自定义缓存
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.builder(app)
                .setExternalStorage(true)
                .setCacheName("QStory")
                .setCacheDir(imageCacheDir)
                .setMaxCacheSize(200)
                .build();
        // The custom config keeps 200 as given, because only zero or negative sizes are replaced
        // by its default.
        ImageLoader.getInstance().init(app, diskCacheConfig);
    }
}
