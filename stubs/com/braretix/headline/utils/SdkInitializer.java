package com.braretix.headline.utils;

import android.app.Application;

/**
 * Stand-in: in the app this starts the closed third-party SDKs (analytics, share platforms),
 * none of which are served; nothing to start here.
 */
public class SdkInitializer {
    public static void init(Application application) {
    }
}
