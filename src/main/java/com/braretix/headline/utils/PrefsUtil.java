/*
 * Reads and writes ints and strings in one private SharedPreferences file named after the app's
 * package, through a lazily created singleton.
 */
package com.braretix.headline.utils;

import android.content.SharedPreferences;

import com.braretix.headline.HeadLineApp;

public class PrefsUtil {
    private static PrefsUtil instance;
    private String packageName;

    private PrefsUtil() {
        // The package name is read once from HeadLineApp, so the application must exist before the
        // first getInstance call.
        packageName = HeadLineApp.getInstance().getPackageName();
    }

    public static PrefsUtil getInstance() {
        if (instance == null) {
            instance = new PrefsUtil();
        }
        return instance;
    }

    public int getInt(String key) {
        // Missing keys read as 0 here and as an empty string in getString.
        return HeadLineApp.getInstance().getSharedPreferences(packageName, 0).getInt(key, 0);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor mEditor = HeadLineApp.getInstance().getSharedPreferences(packageName, 0).edit();
        mEditor.putInt(key, value);
        // commit writes synchronously on the calling thread before returning.
        mEditor.commit();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor mEditor = HeadLineApp.getInstance().getSharedPreferences(packageName, 0).edit();
        mEditor.putString(key, value);
        mEditor.commit();
    }

    public String getPackageName() {
        return packageName;
    }

    public String getString(String key) {
        return HeadLineApp.getInstance().getSharedPreferences(packageName, 0).getString(key, "");
    }
}
