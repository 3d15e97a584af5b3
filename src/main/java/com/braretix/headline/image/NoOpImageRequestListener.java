/*
 * Gives Fresco a cache stats tracker. ImageInitializer hands a new instance to the pipeline
 * config, so statistics on hits, misses, puts and disk read failures are dropped instead of
 * counted.
 */
package com.braretix.headline.image;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker;

/**
 * Implements every callback of ImageCacheStatsTracker with an empty body, so the pipeline can be given a listener that
 * ignores all events.
 */
public class NoOpImageRequestListener implements ImageCacheStatsTracker {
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

    /**
     * Hit callbacks receive the CacheKey that matched; it is dropped here.
     */
    @Override
    public void onDiskCacheHit(CacheKey cacheKey) {

    }

    @Override
    public void onDiskCacheMiss() {

    }

    @Override
    public void onDiskCacheGetFail() {

    }

    /**
     * The memory caches passed in at registration are not stored, so this tracker holds no
     * reference to a pipeline cache.
     */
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
