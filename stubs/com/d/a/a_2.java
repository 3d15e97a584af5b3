package com.d.a;

import android.content.Context;

/**
 * Stand-in for an unidentified closed SDK whose only call is its start-up at application
 * creation; nothing else uses it.
 */
public class a_2 {
    public static void a(Context context) {
    }
}
