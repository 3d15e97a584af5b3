/*
 * A process-wide cache stats tracker with empty callbacks, handed out through a lazily created
 * singleton.
 */
package com.braretix.headline.image.core;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker;

public class SharedImageListener implements ImageCacheStatsTracker {

    /**
     * volatile makes a thread that skips the lock see the fully built instance written by another
     * thread.
     */
    private static volatile SharedImageListener instance;

    /**
     * Double-checked locking: the unlocked check avoids synchronizing once the instance exists,
     * and the second check inside the lock stops two racing threads from each creating one.
     */
    public static SharedImageListener getInstance() {
        if (null == instance) {
            synchronized (SharedImageListener.class) {
                if (null == instance) {
                    instance = new SharedImageListener();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the tracker.
     */
    private SharedImageListener() { }

    @Override
    public void onBitmapCachePut() {

    }

    @Override
    public void onBitmapCacheMiss() {

    }

    @Override
    public void onMemoryCachePut() {

    }

    @Override
    public void onMemoryCacheMiss() {

    }

    @Override
    public void onStagingAreaMiss() {

    }

    @Override
    public void onDiskCacheHit(CacheKey cacheKey) {

    }

    @Override
    public void onDiskCacheMiss() {

    }

    @Override
    public void onDiskCacheGetFail() {

    }

    @Override
    public void registerBitmapMemoryCache(CountingMemoryCache<?, ?> bitmapMemoryCache) {

    }

    @Override
    public void registerEncodedMemoryCache(CountingMemoryCache<?, ?> encodedMemoryCache) {

    }

    @Override
    public void onBitmapCacheHit(CacheKey cacheKey) {

    }

    @Override
    public void onMemoryCacheHit(CacheKey cacheKey) {

    }

    @Override
    public void onStagingAreaHit(CacheKey cacheKey) {

    }
}
