/*
 * Reports the screen's pixel width and height from the application context of a lazily created
 * singleton.
 */
package com.braretix.headline.utils;

import android.content.Context;

public class ScreenUtil {
    private static ScreenUtil instance;
    private Context context;
    private ScreenUtil(Context context) {
        this.context = context.getApplicationContext();
    }
    
    public static ScreenUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenUtil(context);
        }
        return instance;
    }
    
    /**
     * Only the first context passed to getInstance is kept, and the metrics are read again on each
     * call rather than cached.
     */
    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
    
    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
