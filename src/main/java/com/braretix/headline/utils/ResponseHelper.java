/*
 * Holds static hooks that ApiTask runs around each request. A null or non-Activity context makes
 * isSessionExpired return false whatever the status.
 */
package com.braretix.headline.utils;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class ResponseHelper {

    /**
     * 请求发出前调用，目前不做处理
     */
    public static void beforeRequest(Context context, Map<String, String> taskParams) {
    }

    /**
     * 请求结果返回后调用
     *
     * @return 状态码为514且context为Activity时返回 {@code true}
     */
    public static boolean isSessionExpired(Context context, int status) {
        if (status == 514 && context instanceof Activity) {
            return true;
        }
        return false;
    }
}
