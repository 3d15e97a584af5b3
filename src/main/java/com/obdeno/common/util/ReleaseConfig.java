/*
 * Clears DebugLog's static enableLog flag, which then stays off for the whole process.
 */
package com.obdeno.common.util;

import com.braretix.headline.view.calendar.date.DebugLog;

public class ReleaseConfig {
    /** Release builds log nothing. */
    public static void apply() {
        DebugLog.enableLog = false;
    }
}
