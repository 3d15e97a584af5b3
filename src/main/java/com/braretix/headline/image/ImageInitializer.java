package com.braretix.headline.image;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import com.facebook.common.g.e_2;
import com.facebook.imagepipeline.d.h;
import com.facebook.imagepipeline.f.f;
import com.braretix.headline.image.core.DiskCacheConfig;

import java.io.File;

/**
 * Sets up the image pipeline and then the app's own disk-cache settings, both pointed at one
 * directory.
 */
public class ImageInitializer {

    /**
     * An empty or null cacheDir falls back to a directory named after the package on external
     * storage.
     */
    public static void initialize(Application app, String cacheDir) {
        File imageCacheDir = null;
        if (TextUtils.isEmpty(cacheDir)) {
            // The package name is appended with no separator, so the directory sits beside the
            // storage root rather than inside it.
            imageCacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + app.getPackageName());
        } else {
            imageCacheDir = new File(cacheDir);
        }

        // The result of mkdirs is ignored, so a directory that cannot be created is only noticed
        // later, by the cache.
        if (!imageCacheDir.exists()) {
            imageCacheDir.mkdirs();
        }

        // 设置图片缓存路径
        com.facebook.b.b.c_2 config = com.facebook.b.b.c_2.a(app)
                .a(imageCacheDir)
                .a();
        e_2.a().a(new com.facebook.common.g.a_2() {});

        // 初始化
        com.facebook.drawee.a.a.c_2.a(app,
                h.a(app)
                        .a(new f())
                        .a(true)
                        .a(config)
                        .a(e_2.a())
                        .b(false)
                        .a(new NoOpImageRequestListener())
                        .a()
        );

        // 设置自定义缓存
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.builder(app)
                .setExternalStorage(true)
                .setCacheName("QStory")
                .setCacheDir(imageCacheDir)
                .setMaxCacheSize(200)
                .build();
        // Runs last, after the pipeline is built; setMaxCacheSize(200) is stored as given, because
        // only values of zero or less get the default.
        ImageLoader.getInstance().init(app, diskCacheConfig);
    }
}
