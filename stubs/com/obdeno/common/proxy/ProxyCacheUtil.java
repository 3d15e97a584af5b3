package com.obdeno.common.proxy;

/**
 * Stand-in for the maker's local video cache proxy (a caching HTTP server the player streams
 * through): videos play straight from their URL here, so no video is ever fully cached.
 */
public class ProxyCacheUtil {

    public static boolean isCached(String url) {
        return false;
    }
}
