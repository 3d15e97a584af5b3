/*
 * Helpers around Fresco's cache and device storage. getDiskCacheDir uses getAvailableExternalMb to
 * choose between the external and internal cache folders. getCachedFilePath and prefetchImage read
 * the Fresco pipeline singleton, so the pipeline must be initialized before either is called.
 */
package com.braretix.headline.image.util;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.braretix.headline.image.core.FrescoHelper;
import com.braretix.headline.image.exception.NullContextException;
import com.braretix.headline.image.request.callback.ImageCallback;
import com.braretix.headline.utils.LogUtil;

import java.io.File;

public class ImageCacheUtils {

    /**
     * The long-returning StatFs block methods need API 18. The result is -1 when the external root
     * is missing or is not a folder.
     */
    @TargetApi(18)
    public static long getAvailableExternalMb() {
        File file = Environment.getExternalStorageDirectory();
        long availSize = -1L;
        if (file != null && file.exists() && file.isDirectory()) {
            StatFs stats = new StatFs(file.getPath());
            long blockSize = stats.getBlockSizeLong();
            long availableBlocks = stats.getAvailableBlocksLong();
            // Example: 4,096-byte blocks with 2,621,440 free give 10,737,418,240 bytes, which
            // divides down to 10,240 MB; multiplying in long before dividing keeps full precision.
            availSize = blockSize * availableBlocks / 1024L / 1024L;
        }
        return availSize;
    }

    public static File getDiskCacheDir(Context context) {
        if (context == null)
            throw new NullContextException("context can not be null");
        Context app = context instanceof Application ? context : context.getApplicationContext();
        File cacheDir = null;
        // External storage is considered when it is mounted or built in, but it is used only with
        // more than 100 MB free, so a reading of -1 selects the internal cache folder.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            // 检测外部存储是否可用
            if(getAvailableExternalMb() > 100L)
                cacheDir = app.getExternalCacheDir();
            else
                cacheDir = app.getCacheDir();
        } else {
            // 使用内部存储
            cacheDir = app.getCacheDir();
        }
        return cacheDir;
    }

    /**
     * 从文件缓存获取图片
     */
    public static String getCachedFilePath(String url, Context context) {
        // Returns the empty string for an empty URL or when the file is not in Fresco's main disk
        // cache.
        String path = "";
        if (TextUtils.isEmpty(url))
            return path;
        ImageRequest imageRequest = ImageRequest.fromUri(Uri.parse(url));
        // Builds the encoded cache key the default pipeline uses for this request, so the lookup
        // matches files stored by earlier fetches of the URL.
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, context);
        if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
            path = ((FileBinaryResource) ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey)).getFile().getAbsolutePath();
        }
        return path;
    }

    /**
     * 预加载图片
     */
    public static void prefetchImage(final String url, final ImageCallback callback) {
        // An empty URL is only logged; the callback is not called.
        if (TextUtils.isEmpty(url)) {
            LogUtil.error("url is null or empty");
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        // Results arrive on the UI thread through UiThreadImmediateExecutorService, which runs at
        // once when already on that thread.
        DataSource<CloseableReference<CloseableImage>> result = FrescoHelper.getImagePipeline().fetchDecodedImage(request, null);
        result.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // A failed fetch reaches the callback as onComplete with a null bitmap; a null
                // callback is skipped.
                if (null != callback)
                    callback.onComplete(Uri.parse(url), null);
            }

            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (!dataSource.hasFailed()) {
                    if (null != callback)
                        callback.onComplete(Uri.parse(url), null);
                    return;
                }
                if (null != callback)
                    callback.onSuccess(Uri.parse(url));
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
