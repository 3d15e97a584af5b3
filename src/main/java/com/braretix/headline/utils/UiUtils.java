/*
 * Static UI helpers: they read the status bar and real screen heights by reflection, briefly
 * disable a view, show the keyboard after a delay, check the build type from the API version
 * string, and throttle actions with a shared timestamp. Values that are read by reflection fall
 * back to 0 on any exception, so callers receive 0 instead of an error.
 */
package com.braretix.headline.utils;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdeno.common.prefs.LogUtil;
import com.braretix.headline.AppConstants;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class UiUtils {
	
	/**
	 * Shared by every canProceed caller: lastTime is the last accepted call, and interval is the
	 * minimum gap in milliseconds.
	 */
	private static long lastTime = 0;
	private static long interval = 1000;
	
	/**
	 * Reads the status_bar_height field from the framework's internal dimen class and turns that
	 * resource id into pixels; any failure is printed and 0 is returned.
	 */
	public static int getStatusBarHeight(Context context){
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.log("getStatusBarHeight height = " + statusBarHeight);
		
		return statusBarHeight;
	}
	
	/**
	 * Disables the view and, if asked, swaps its text for a waiting placeholder. After delayMillis
	 * it re-enables the view and puts the old text back. A null view does nothing.
	 */
	public static void disableViewTemporarily(final Context context, final View view, boolean isRestoreContent, long delayMillis) {
		if (view == null) {
			return;
		}
		String oldContent = "";
		final boolean restoreText = isRestoreContent;
		if (view instanceof TextView) {
			view.setEnabled(false);
			if (restoreText) {
				oldContent = new String(((TextView)view).getText().toString());
				((TextView)view).setText("请等待...");
			}
		} else if (view instanceof Button) {
			view.setEnabled(false);
			if (restoreText) {
				oldContent = new String(((Button)view).getText().toString());
				((Button)view).setText("请等待...");
			}
		} else {
			view.setEnabled(false);
		}
		final String savedText = oldContent;
		// Each call creates its own Timer thread; the task cancels that timer when it runs, so the
		// thread ends after one firing.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				timer.cancel();
				if (view != null && context != null) {
					if (view instanceof TextView) {
						// TimerTask runs on the timer thread, so the view changes are posted to
						// the context's main looper, where views may be touched.
						new Handler(context.getMainLooper()).post(new Runnable() {
							
							@Override
							public void run() {
								view.setEnabled(true);
								if (restoreText)
									((TextView)view).setText(savedText);
							}
						});
						
					} else if (view instanceof Button){
						new Handler(context.getMainLooper()).post(new Runnable() {
							
							@Override
							public void run() {
								view.setEnabled(true);
								if (restoreText)
									((Button)view).setText(savedText);
							}
						});
						
					} else {
						new Handler(context.getMainLooper()).post(new Runnable() {
							
							@Override
							public void run() {
								view.setEnabled(true);
							}
						});
						
					}
				}
				
			}
		}, delayMillis);
	}
	
	public static void showKeyboardDelayed(final Context context, final EditText editText) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sleeps 200 ms on a new background thread so the caller's thread is not blocked,
				// then requests the soft keyboard for the field.
				SystemClock.sleep(200);
				((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		}).start();
	}
	
	public static boolean isReleaseBuild() {
        LogUtil.log("version = " + AppConstants.NetworkConfig.apiVersion);
        // Counts as a release unless the API version string contains _debug or _alpha.
        return !(AppConstants.NetworkConfig.apiVersion.contains("_debug")
                || AppConstants.NetworkConfig.apiVersion.contains("_alpha"));
	}
	
	public static int getAvailableHeight(Context context) {
		// Real screen height minus ScreenUtil's height; for example, 1920 - 1794 gives 126. If the
		// real height lookup fails, it returns 0 and the result goes negative.
		return getRealScreenHeight(context)  - ScreenUtil.getInstance(context).getScreenHeight();
	}
	
	/**
	 * Throttles calls to one per interval; for example, with interval 1000, a call at 5000 passes,
	 * one at 5600 is refused, and one at 6000 passes. Only calls that pass move lastTime forward.
	 */
	public static boolean canProceed() {
		boolean proceed = true;
		long currentTime = System.currentTimeMillis();
		// If the clock went backward, the call passes without updating lastTime.
		if (currentTime - lastTime >= 0) {
			if (currentTime - lastTime < interval) {
				proceed = false;
			}else {
				lastTime = currentTime;
			}
		}
		return proceed;
	}
	
	public static int getRealScreenHeight(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		int realHeight;
		try {
			// getRealMetrics is called by reflection; it fills in the full display size, and any
			// failure gives a height of 0.
			Class.forName("android.view.Display")
					.getMethod("getRealMetrics", DisplayMetrics.class).invoke(display, displayMetrics);
			realHeight = displayMetrics.heightPixels; 
		} catch (Exception e) {
			e.printStackTrace();
			realHeight = 0;
		}
		return realHeight;
	}
}
