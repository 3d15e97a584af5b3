/*
 * Writes info-level messages tagged with the caller's simple class name, method and line,
 * optionally prefixed by tagPrefix. Messages go to android.util.Log, or to listener when one is
 * set. The static flags and listener are shared process-wide, and of the flags only enableLog is
 * checked here.
 */
package com.braretix.headline.view.calendar.date;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * 调试日志
 */

public class DebugLog {

    public static String tagPrefix = "";
    public static boolean enableTrace = true;
    public static boolean enableWarn = true;
    public static boolean enableLog = true;
    public static boolean enableError = true;
    public static boolean enableStats = true;
    public static boolean enableDump = true;
    public static  LogListener listener;

    public static StackTraceElement getCallerTrace() {
        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        // The fixed index assumes that the stack-walking frames, this method and log lie below the
        // caller, so calling this from any other depth returns a different frame.
        return stacks[4];
    }

    private static String formatLocation(StackTraceElement caller) {
        String callerClazz = caller.getClassName();
        callerClazz = callerClazz.substring(callerClazz.lastIndexOf(".") + 1);
        String callPlace =
                String.format(Locale.CHINA, "%s.%s(L:%d)", callerClazz, caller.getMethodName(),
                        caller.getLineNumber());
        if ( !TextUtils.isEmpty(tagPrefix) ) {
            callPlace = tagPrefix + ":" + callPlace;
        }
        return callPlace;
    }

    public static void log(String str) {
        if ( !DebugLog.enableLog ) {
            return;
        }

        StackTraceElement caller = getCallerTrace();
        String callPlace = formatLocation(caller);
        if ( listener == null ) {
            Log.i(callPlace, "" + str);
        } else {
            listener.write(callPlace, "" + str);
        }
    }

    public interface LogListener {
        void write(String callPlace, String str);
    }

}
