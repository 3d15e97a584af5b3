/*
 * Builds the User-Agent from the configured app version plus the device's Android release and
 * model.
 */
package com.obdeno.common.util;

import android.os.Build;

import com.braretix.headline.AppConstants;

public class UserAgent {
    public static String get() {
        return "HeadLine/" + AppConstants.NetworkConfig.appVersion + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
