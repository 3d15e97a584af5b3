/*
 * Shows or hides the soft keyboard for the view that has focus at call time, passing that view to
 * Utility after a 100 ms delay on a Handler for the calling thread.
 */
package com.obdeno.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

public class KeyboardUtil {
    public static void showKeyboard(final Context context){
        // The context must be an Activity or the cast throws; focus is read now, not when the
        // delayed task runs.
        final View focusView = ((Activity)context).getCurrentFocus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utility.showKeyboard(context, focusView);
            }
        }, 100);
    }

    public static void hideKeyboard(final Context context){
        final View focusView = ((Activity)context).getCurrentFocus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utility.hideKeyboard(context, focusView);
            }
        }, 100);
    }
}
