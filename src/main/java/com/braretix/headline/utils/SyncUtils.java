package com.braretix.headline.utils;

/**
 * Whether a calendar change may be queued for the server: only a logged-in user's records are
 * kept there, a logged-out user's stay on the phone.
 */
public class SyncUtils {

    public static boolean canSync() {
        // Read on each call, so a logout stops queuing straight away.
        return UserPrefs.isLoggedIn();
    }
}
