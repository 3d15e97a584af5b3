/*
 * Converts dp to pixels by screen density, rounding to nearest: 3 dp at density 1.5 gives 5.
 */
package com.obdeno.common.util;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public class DisplayUtils {

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
