/*
 * Collects device display and build facts. dpToPx converts density-independent units to pixels,
 * and getDisplayMetrics fills a fresh DisplayMetrics from the default display through the window
 * service. getDeviceInfo joins the OS release, model, screen size, channel and SDK level into one
 * space-separated line, using the application instance as its context.
 */
package com.obdeno.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.obdeno.common.BaseApplication;

public class DeviceUtil {

    public static int dpToPx(Context ctx, float dp) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5 pixels.
        return (int) (dp * scale + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static String getDeviceInfo() {
        StringBuffer deviceInfo = new StringBuffer();
        String sysVer = Build.VERSION.RELEASE; // 固件版本
        String model = Build.MODEL; // 机型
        BaseApplication bApp = BaseApplication.getInstance();
        DisplayMetrics dm = DeviceUtil.getDisplayMetrics(bApp);
        String ch = ChannelUtil.getChannel( bApp );
        // Uri.encode turns spaces into %20, so a model "A B" stays one field of the
        // space-separated line; an empty value becomes the literal text null.
        deviceInfo.append(TextUtils.isEmpty(sysVer) ? "null" : Uri.encode(sysVer)).append(" ");
        deviceInfo.append(TextUtils.isEmpty(model) ? "null" : Uri.encode(model)).append(" ");
        deviceInfo.append(dm.heightPixels + "x" + dm.widthPixels).append(" ");
        deviceInfo.append(TextUtils.isEmpty(ch)? "null" : Uri.encode(ch)).append(" ");
        deviceInfo.append(Build.VERSION.SDK_INT);
        return deviceInfo.toString();
    }
}
