/*
 * Replaces the default uncaught-exception handler with one that writes a crash report and then
 * ends the process. init must run first to set the context and remember the previous handler.
 * uncaughtException passes the throwable to handleException, which gathers app and Build details
 * into deviceInfo and has saveCrashLog write them with the stack trace to a timestamped file in
 * logDir. Only a null throwable, with a previous handler present, goes on to that previous
 * handler.
 */
package com.braretix.headline.utils;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.obdeno.common.util.AppUtil;
import com.obdeno.common.util.Utility;
import com.braretix.headline.HeadLineApp;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /** 单例 */
    private static CrashHandler instance = new CrashHandler();

    /** 系统默认的错误处理类 */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    /** 设备信息 */
    private Map<String, String> deviceInfo = new HashMap<String, String>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);

    /** 错误日志保存文件夹; the app's own cache folder while external storage is unavailable */
    private String logDir = (HeadLineApp.getInstance().getExternalCacheDir() != null
            ? HeadLineApp.getInstance().getExternalCacheDir() : HeadLineApp.getInstance().getCacheDir()).getPath();

    private CrashHandler() {}

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 处理异常
     */
    private boolean handleException(Throwable ex) {
        if (ex == null)
            return false;

        com.e.a.b_2.a(context, ex);

        // 收集设备信息
        collectDeviceInfo(context);
        // 保存日志文件
        String log = saveCrashLog(ex);
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("crash", log);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Writes one key=value line per deviceInfo entry followed by the stack trace. It returns that
     * text even when the file cannot be written, since write errors are only printed.
     */
    private String saveCrashLog(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key).append("=").append(value).append("\n");
        }
        String errorMsg = Utility.getStackTraceString(ex);
        com.obdeno.common.prefs.LogUtil.log("errormsg = " + errorMsg);
        sb.append(errorMsg);

        FileOutputStream fos = null;
        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // The name joins the formatted local time with the millisecond clock, so two crashes
            // in the same second still get different names unless they share a millisecond.
            String fileName = "crash-" + time + "-" + timestamp + ".log";
            /** 保存错误日志文件 */
            File file = new File(logDir);
            if (!file.exists()) {
                FileUtil.ensureDir(file);
            }
            fos = new FileOutputStream(new File(file, fileName));
            fos.write(sb.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utility.closeQuietly(fos);
        }
        return sb.toString();
    }

    /**
     * Values persist in deviceInfo between calls, each call overwriting the same keys. Every field
     * Build declares is read by reflection as a static value; one whose read or toString throws,
     * such as a null value, is printed and left out.
     */
    private void collectDeviceInfo(Context context) {
        int versionNum = AppUtil.getVersionCode(context);
        String versionCode = Integer.toString(versionNum);
        String versionName = AppUtil.getVersionName(context);
        String channelId = AppUtil.getMetaData(context, "UMENG_CHANNEL");
        deviceInfo.put("versionCode", "" + versionCode);
        deviceInfo.put("versionName", "" + versionName);
        deviceInfo.put("channel", "" + channelId);
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 设置错误日志保存文件夹
     */
    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable. In every other case, and
        // whenever no previous handler was saved, the else branch runs, waits three seconds and
        // then kills this process.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            com.e.a.b_2.c(context);
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }
}
