/*
 * Provides small file helpers: suffix extraction from a path, a check that a path parses as an
 * APK, and two ways of creating directories that differ in what they return for a folder already
 * present.
 */
package com.braretix.headline.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 获取后缀名
     */
    public static String getSuffix(String path) {
        // Returns the text after the last dot, or the path unchanged when there is no dot or the
        // dot ends the string: x.png gives png, x. gives x., and null gives null.
        String suffixName = path;
        if (suffixName != null && suffixName.length() > 0) {
            int pos = suffixName.lastIndexOf('.');
            if (pos > -1 && pos < suffixName.length() - 1) {
                suffixName = suffixName.substring(pos + 1);
            }
        }
        return suffixName;
    }


    /**
     * 判断路径下的apk是否可用
     */
    public static boolean isValidApk(Context context, String path) {
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path,
                    PackageManager.GET_ACTIVITIES);
            if (info != null) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.warn(e.getMessage());
        }
        return false;
    }


    /**
     * 确保被创建的path路径存在
     *
     * @param path 需要被创建的路径
     */
    public static boolean ensureDir(File path) {
        if (path == null) {
            return false;
        }

        // mkdirs returns false for a folder that is already present, so isDirectory turns that
        // case into success.
        if (path.mkdirs() || path.isDirectory()) {
            return true;
        } else {
            Log.e(FileUtil.class.getSimpleName(), "FileUtil cannot make dirs: " + path);
            return false;
        }
    }

    /**
     * @return true:创建成功
     */
    public static boolean createDirectory(String filePath) {
        boolean flag = false;
        File file = new File(filePath);
        // Unlike ensureDir, a folder that is already present returns false, so false does not mean
        // the folder is missing.
        if (!file.exists()) {
            flag = file.mkdirs();
        }
        return flag;
    }

}
