/*
 * Wraps PrefsHelper with one key per field; getters fall back to defaults when a key is absent:
 * empty text, 0, or -1 for the two numbers. saveUserInfo stores a full login response, while
 * savePendingUserInfo stores only the profile fields and leaves token and stage alone. setStatus
 * keeps the replaced status in PREVIOUS_STATUS. clear removes every key this class writes.
 */
package com.braretix.headline.utils;

import com.braretix.headline.data.UserInfoData;
import com.obdeno.common.util.PrefsHelper;

/**
 * The logged-in user: the login token (under "auth", the key HttpClient sends as the AUTH
 * header), profile fields and the user's stage.
 */
public class UserPrefs {
    private static final String AUTH = "auth";
    private static final String USER_ID = "user_id";
    private static final String NICKNAME = "user_nick";
    private static final String AVATAR = "user_avatar";
    private static final String MOBILE = "user_mobile";
    private static final String LOGIN_STATUS = "login_status";
    private static final String PWD_STATUS = "pwd_status";
    /** An AppEnums.PregnancyStatus code. */
    private static final String STATUS = "user_status";
    private static final String PREVIOUS_STATUS = "user_previous_status";
    /** yyyy-MM-dd: last period, due date or the baby's birthday, by status. */
    private static final String DATE = "user_date";
    /** Period length in days, or the baby's gender for HAS_BABY. */
    private static final String FIRST_NUMBER = "user_first_number";
    /** Cycle length in days. */
    private static final String SECOND_NUMBER = "user_second_number";

    private static PrefsHelper prefs() {
        return PrefsHelper.getInstance();
    }

    public static void saveAuth(String auth) {
        // A null token is stored as an empty string, which isLoggedIn reads as logged out.
        prefs().setString(AUTH, auth == null ? "" : auth);
    }

    public static String getToken() {
        return prefs().getString(AUTH, "");
    }

    public static boolean isLoggedIn() {
        // Logged in means only that a non-empty token is stored; nothing here checks the token
        // with the server.
        return getToken().length() > 0;
    }

    /** Logs out: drops the token and the user's fields. */
    public static void clear() {
        for (String key : new String[]{AUTH, USER_ID, NICKNAME, AVATAR, MOBILE, LOGIN_STATUS, PWD_STATUS,
                STATUS, PREVIOUS_STATUS, DATE, FIRST_NUMBER, SECOND_NUMBER}) {
            prefs().remove(key);
        }
    }

    public static void setLoginStatus(int status) {
        prefs().setInteger(LOGIN_STATUS, status);
    }

    public static void setPwdStatus(int status) {
        prefs().setInteger(PWD_STATUS, status);
    }

    public static int getPwdStatus() {
        // 1 means a password is set; a user without the key gets 0.
        return prefs().getInteger(PWD_STATUS, 0);
    }

    /** Profile fields of a user who still has to pick a stage. */
    public static void savePendingUserInfo(UserInfoData info) {
        // Token, stage and dates are untouched, so this call does not change what isLoggedIn
        // reports.
        prefs().setInteger(USER_ID, info.UserId);
        prefs().setString(NICKNAME, info.UserNick);
        prefs().setString(AVATAR, info.AvatarUrl);
        prefs().setString(MOBILE, info.Mobile);
        prefs().setInteger(PWD_STATUS, info.IsSetPassword);
    }

    public static void saveUserInfo(UserInfoData info) {
        // The token is saved first; setStatus then moves the status stored before this login into
        // PREVIOUS_STATUS.
        saveAuth(info.Auth);
        savePendingUserInfo(info);
        setStatus(info.UserType);
        setDate(info.UserTypeDate);
        setFirstNumber(info.UserTypeDay);
        setSecondNumber(info.UserTypePeriod);
    }

    public static void saveLoginPhone(String mobile) {
        // Shares the MOBILE key with the profile, so getMobile returns this number until a profile
        // save overwrites it.
        prefs().setString(MOBILE, mobile);
    }

    public static String getMobile() {
        return prefs().getString(MOBILE, "");
    }

    public static int getUserId() {
        return prefs().getInteger(USER_ID, 0);
    }

    public static String getNickname() {
        return prefs().getString(NICKNAME, "");
    }

    public static String getAvatarUrl() {
        return prefs().getString(AVATAR, "");
    }

    public static void setAvatarUrl(String url) {
        prefs().setString(AVATAR, url);
    }

    public static int getStatus() {
        return prefs().getInteger(STATUS, 0);
    }

    public static void setStatus(int status) {
        // The old status must be read before it is overwritten. Status 2 followed by setStatus(3)
        // leaves previous 2 and current 3; setting the same value twice makes both equal.
        prefs().setInteger(PREVIOUS_STATUS, getStatus());
        prefs().setInteger(STATUS, status);
    }

    /** The status before the last setStatus. */
    public static int getPreviousStatus() {
        return prefs().getInteger(PREVIOUS_STATUS, 0);
    }

    public static boolean hasStatus() {
        // True only for a positive code; the default 0 means no stage has been chosen.
        return getStatus() > 0;
    }

    public static String getDate() {
        return prefs().getString(DATE, "");
    }

    public static void setDate(String date) {
        prefs().setString(DATE, date);
    }

    public static int getFirstNumber() {
        // -1 when never set, which tells an unset value apart from a stored 0.
        return prefs().getInteger(FIRST_NUMBER, -1);
    }

    public static void setFirstNumber(int number) {
        prefs().setInteger(FIRST_NUMBER, number);
    }

    public static int getSecondNumber() {
        return prefs().getInteger(SECOND_NUMBER, -1);
    }

    public static void setSecondNumber(int number) {
        prefs().setInteger(SECOND_NUMBER, number);
    }
}
