package com.zxinsight;

import android.app.Application;

/**
 * Stand-in for the MagicWindow deep-link SDK's session tracking (closed, not served): an
 * analytics service, not rebuilt here.
 */
public class Session {
    public static void setAutoSession(Application application) {
    }
}
