package com.braretix.headline;

public class AppConstants {

    public static final String packageName = "com.braretix.headline";

    public static class NetworkConfig {
        /** "major.minor.patch" of versionName; the path segment of every API URL. */
        public static String appVersion = "1.0.0";
        /** The full versionName; "_debug"/"_alpha" in it mark a test build. */
        public static String apiVersion = "1.0.0";
        /**
         * These fields are not final, so code may reassign them at run time; read them when needed
         * rather than keeping a copy.
         */
        public static String apiHost = "https://api.app.example";
        public static String channel = "official";
    }

    /**
     * Each name starts with a slash, so it is appended to a directory path that does not end in
     * one.
     */
    public static class CacheDirs {
        public static final String imgCacheDir = "/images";
        public static final String crashDir = "/crash";
    }

    /** App ids registered with the share platforms; the SDKs here are stand-ins. */
    public static class ShareKeys {
        public static final String qqAppId = "qq-app-id";
        public static final String weiboAppKey = "weibo-app-key";
        public static final String wxAppId = "wx-app-id";
    }
}
