/*
 * Stores the bound-account list as JSON in PrefsHelper under a key built from the current user id,
 * and reads it back.
 */
package com.braretix.headline.utils;

import com.braretix.headline.data.UserInfoData;
import com.obdeno.common.util.PrefsHelper;
import com.obdeno.common.util.ReflectionJson;

/**
 * The logged-in user's bound third-party accounts, kept per user.
 */
public class UserInfoUtil {

    private static String key() {
        // User 42 gives "user_connects_42"; with no user id stored the id is 0, giving
        // "user_connects_0".
        return "user_connects_" + UserPrefs.getUserId();
    }

    public static boolean hasUserInfo() {
        return PrefsHelper.getInstance().getString(key(), null) != null;
    }

    public static UserInfoData.ConnectList getConnectList() {
        String json = PrefsHelper.getInstance().getString(key(), null);
        return json == null ? null : ReflectionJson.fromJson(json, UserInfoData.ConnectList.class);
    }

    public static void saveConnectList(UserInfoData.ConnectList connectList) {
        // A null list is saved as an empty ConnectList, so after any save the key exists and
        // hasUserInfo returns true.
        PrefsHelper.getInstance().setString(key(), ReflectionJson.toJson(
                connectList == null ? new UserInfoData.ConnectList() : connectList, UserInfoData.ConnectList.class));
    }
}
