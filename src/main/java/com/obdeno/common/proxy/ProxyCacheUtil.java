package com.obdeno.common.proxy;

/**
 * The video cache proxy's state. This build plays videos straight from their URL through no
 * caching proxy, so no video is ever fully cached.
 */
public class ProxyCacheUtil {

    public static boolean isCached(String url) {
        return false;
    }
}
