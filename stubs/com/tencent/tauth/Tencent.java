package com.tencent.tauth;

import android.content.Context;

/**
 * Stand-in for the QQ open SDK's client (closed, not served): QQ sign-in and sharing are not
 * rebuilt here.
 */
public class Tencent {
    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }
}
