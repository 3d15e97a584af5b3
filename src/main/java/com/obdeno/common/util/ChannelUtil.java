package com.obdeno.common.util;

import android.content.Context;

import com.braretix.headline.AppConstants;

public class ChannelUtil {
    /** The distribution channel from the manifest's UMENG_CHANNEL meta-data, else the default. */
    public static String getChannel(Context context) {
        String channel = AppUtil.getMetaData(context, "UMENG_CHANNEL");
        // A missing UMENG_CHANNEL entry, or one that can't be read as a string, falls back to the
        // configured default.
        return channel == null ? AppConstants.NetworkConfig.channel : channel;
    }
}
