/*
 * Reads and writes a few user values (device ID, push token, auth string and the server-to-local
 * time difference) through the PrefsHelper singleton. Each constructor initialises that helper
 * with a store name before any accessor is used.
 */
package com.obdeno.common.prefs;

import android.content.Context;

import com.obdeno.common.BaseApplication;
import com.obdeno.common.util.PrefsHelper;

public class UserPrefs {
    /**
     * Evaluated once, when this class is first loaded; BaseApplication.onCreate must already have
     * run, or getInstance() returns null and loading fails with a NullPointerException.
     */
    public static final String packageName = BaseApplication.getInstance().getPackageName();

    /**
     * Uses the application package name as the store name.
     */
    public UserPrefs(Context context) {
        PrefsHelper.getInstance().init(context, packageName);
    }

    public UserPrefs(Context context, String preferenceName) {
        PrefsHelper.getInstance().init(context, preferenceName);
    }

    /**
     * 设备ID
     */
    public String getDeviceId() {
        // Returns an empty string when no device ID has been saved.
        return PrefsHelper.getInstance().getString("deviceId", "");
    }

    public void setDeviceId(String deviceId) {
        PrefsHelper.getInstance().setString("deviceId", deviceId);
    }

    /**
     * 服务器时间与本地的时间差值
     */
    public void setServiceTimeDiff(long diff) {
        PrefsHelper.getInstance().setLong("service_time_diff", diff);
    }

    public String getJpushToken() {
        return PrefsHelper.getInstance().getString("jpush_token", "");
    }

    public void setJpushToken(String token) {
        PrefsHelper.getInstance().setString("jpush_token", token);
    }


    /**
     * 服务器时间与本地的时间差值
     */
    public long getServiceTimeDiff() {
        // Defaults to 0 when no difference has been saved.
        return PrefsHelper.getInstance().getLong("service_time_diff", 0L);
    }

    public void setAuth(String uid) {
        PrefsHelper.getInstance().setString("auth", uid);
    }

    public String getAuth() {
        // Returns an empty string when no auth value has been saved.
        return PrefsHelper.getInstance().getString("auth", "");
    }


}
