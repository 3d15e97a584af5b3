/*
 * Keeps the first Application object whose onCreate runs in a static field, so getInstance returns
 * null before that.
 */
package com.obdeno.common;

import android.app.Application;

public abstract class BaseApplication extends Application {
    static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (instance == null) {
            instance = this;
        }
    }
}
