/*
 * Logs messages at four levels, each gated by its own static flag and tagged with the calling
 * class, method and line. Each level method reads the caller's stack frame and formats it into a
 * tag. It then sends the tag and message to printer when one is set, otherwise to
 * android.util.Log.
 */
package com.braretix.headline.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class LogUtil {

	public static String tag = "";

	/**
	 * 调试用
	 */
	public static boolean debugEnabled = true;
	/**
	 * 错误用
	 */
	public static boolean errorEnabled = true;
	/**
	 * 消息用
	 */
	public static boolean infoEnabled = true;
	/**
	 * 雜亂用
	 */
	public static boolean verboseEnabled = true;
	/**
	 * 警告用
	 */
	public static boolean warnEnabled = true;
	/**
	 * 重要用
	 */
	public static boolean wtfEnabled = true;

	public static LogUtil.LogCallback printer;

	/**
	 * The fixed index 4 counts frames from this call, so it reports the intended caller only when
	 * reached directly from one of the level methods below. Another layer between them shifts the
	 * frame reported.
	 */
	public static StackTraceElement getCallerElement() {
		final StackTraceElement[] elts = Thread.currentThread().getStackTrace();
		return elts[4];
	}

	private static String formatElement(StackTraceElement e) {
		final String fullClassName = e.getClassName();
		final String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
		final String methodName = e.getMethodName();
		final int lineNum = e.getLineNumber();
		String rs = String.format(Locale.CHINA, "%s.%s(L:%d)", className, methodName, lineNum);
		return !TextUtils.isEmpty(tag) ? tag + ":" + rs : rs;
	}

	public static void debug(String msg) {
		if (debugEnabled) {
			StackTraceElement caller = getCallerElement();
			String callerMsg = formatElement(caller);
			// With a printer set, debug output goes through its verbose method, since the callback
			// has no debug method.
			if (printer != null)
				printer.verbose(callerMsg, msg);
			else
				Log.d(callerMsg, msg);
		}
	}

	public static void error(String msg) {
		if (errorEnabled) {
			StackTraceElement caller = getCallerElement();
			String callerMsg = formatElement(caller);
			if (printer != null)
				printer.error(callerMsg, msg);
			else
				Log.e(callerMsg, "" + msg);
		}
	}

	public static void info(String msg) {
		if (infoEnabled) {
			StackTraceElement caller = getCallerElement();
			String callerMsg = formatElement(caller);
			if (printer != null)
				printer.info(callerMsg, "" + msg);
			else
				Log.i(callerMsg, "" + msg);
		}
	}

	public static void warn(String msg) {
		if (warnEnabled) {
			StackTraceElement caller = getCallerElement();
			String callerMsg = formatElement(caller);
			if (printer != null)
				printer.warn(callerMsg, msg);
			else
				Log.w(callerMsg, msg);
		}
	}

	/**
	 * 输出日志 回调
	 */
	public interface LogCallback {
		/**
		 * 详细
		 */
		void verbose(String tag, String msg);

		/**
		 * 错误
		 */
		void error(String tag, String msg);

		/**
		 * 信息
		 */
		void info(String tag, String msg);

		/**
		 * 警告
		 */
		void warn(String tag, String msg);
	}

}
