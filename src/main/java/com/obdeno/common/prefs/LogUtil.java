/*
 * Writes a message to the Android info log, cut into pieces of at most 1024 characters so long
 * text is not truncated.
 */
package com.obdeno.common.prefs;

import android.util.Log;

public class LogUtil {
    public static void log(String msg) {
        // A message of exactly 1024 characters goes out whole; a null message throws
        // NullPointerException here.
        if (msg.length() > 1024) {
            int num = msg.length() / 1024;
            // 不足 1024 的剩余部分单独占一段
            if ((msg.length() % 1024) > 0) {
                num += 1;
            }
            for (int j = 0; j < num; j++) {
                // Example with 2500 characters: num is 2 + 1 = 3, giving pieces 0-1024 and
                // 1024-2048, then at j = 2, 3072 >= 2500, so the last piece runs from 2048 to the
                // end.
                if ((j + 1) * 1024 >= msg.length()) {
                    Log.i("=====com.jufeng=====", msg.substring(j * 1024, msg.length()));
                } else {
                    Log.i("=====com.jufeng=====", msg.substring(j * 1024, (j + 1) * 1024));
                }
            }
        } else {
            Log.i("=====com.jufeng=====", msg);
        }
    }
}
