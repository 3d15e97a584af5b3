package com.braretix.headline.utils;

import android.content.Context;

/**
 * Stand-in: in the app this reports the session start to the closed analytics SDK, which is not
 * served; nothing to report here.
 */
public class SessionReporter {
    public SessionReporter(Context context) {
    }

    public void report() {
    }
}
