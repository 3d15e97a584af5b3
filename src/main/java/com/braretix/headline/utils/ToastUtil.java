/*
 * Shows short toasts through one Toast built with the application context and kept in a static
 * field. Each new message replaces the text of that toast and shows it again instead of creating
 * another toast.
 */
package com.braretix.headline.utils;

import android.widget.Toast;

import com.braretix.headline.HeadLineApp;

public class ToastUtil {
    private static Toast toast;

    /**
     * 显示Toast，复用同一个Toast实例
     */
    public static void showToast(int messageResId) {
        if (toast == null) {
            toast = Toast.makeText(HeadLineApp.getInstance(), HeadLineApp.getInstance().getResources().getString(messageResId), Toast.LENGTH_SHORT);
        } else {
            toast.setText(HeadLineApp.getInstance().getResources().getString(messageResId));
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(HeadLineApp.getInstance(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
