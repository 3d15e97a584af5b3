package com.e.a;

import android.content.Context;

/**
 * Stand-in for an unidentified closed analytics SDK called from CrashHandler: a(context, error)
 * reports a crash, c(context) is told that the process is about to be killed. Nothing is sent.
 */
public class b_2 {
    public static void a(Context context, Throwable error) {
    }

    public static void c(Context context) {
    }
}
