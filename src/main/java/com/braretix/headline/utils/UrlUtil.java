package com.braretix.headline.utils;

import android.text.TextUtils;
import android.webkit.URLUtil;

public class UrlUtil {

    public static String nullToEmpty(String s) {
        // Callers get "" for null, so the result can be used as a string without a null check.
        return s == null ? "" : s;
    }

    public static boolean isEmpty(String url) {
        return TextUtils.isEmpty(url);
    }

    /** True unless url is a well-formed network (http or https) URL. */
    public static boolean isInvalidUrl(String url) {
        return TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url);
    }
}
