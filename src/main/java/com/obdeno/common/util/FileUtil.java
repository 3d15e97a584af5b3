/*
 * Measures and empties files and folders, with an optional exclusion list, and creates files or
 * folder trees. The String overloads turn each path into a File and delegate, so exclusions match
 * by File equality, which compares abstract paths, not resolved files. Sizes are summed
 * recursively. Deletion walks a folder depth-first and removes only files, leaving the folder and
 * its subfolders in place.
 */
package com.obdeno.common.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    /**
     * 获得文件或文件夹的字节数
     *
     * @param file
     * @return
     */
    public static float sizeOf(File file, List<File> exclusiveList, boolean ignoreFiles) {
        if (file == null) {
            return 0;
        }
        if (exclusiveList != null && exclusiveList.contains(file)) {
            return 0;
        }
        if (!file.exists()) {
            return 0;
        }

        // ignoreFiles only matters when the top-level argument is a plain file, which then counts
        // as 0. Files found inside a folder are always counted.
        float size = 0;
        if (file.isDirectory()) {
            //文件夹
            File[] files = file.listFiles();
            // A folder whose listing fails counts as empty.
            if (files == null) {
                return size;
            }
            for (File f : files) {
                if (f.isFile() && (exclusiveList == null || !exclusiveList.contains(f))) {
                    // An excluded file falls to the recursive call, which counts it as 0.
                    size += f.length();
                } else {
                    // Subfolders recurse with ignoreFiles false. For example, a folder holding
                    // a.txt (100 bytes) and sub/b.txt (50 bytes), with sub excluded, measures 100.
                    size += sizeOf(f, exclusiveList, false);
                }
            }
        } else if (ignoreFiles) {
            // 这是一个文件
        } else {
            // 这是一个文件
            size += file.length();
        }
        return size;
    }

    public static float sizeOf(File file, boolean ignoreFiles) {
        return sizeOf(file, null, ignoreFiles);
    }

    /**
     * 获得文件或文件夹的字节数
     *
     * @param filePath
     * @return
     */
    public static float sizeOf(String filePath, List<String> exclusiveList, boolean ignoreFiles) {
        // A null or empty path returns 0 before any File is built.
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }

        // An exclusion matches only if its path is spelled the way the walk builds child paths, so
        // "/data/x" matches but "/data/./x" does not.
        List<File> exclusiveFiles = new ArrayList<>();
        if (exclusiveList != null) {
            for (String s : exclusiveList) {
                exclusiveFiles.add(new File(s));
            }
        }

        return sizeOf(new File(filePath), exclusiveFiles, ignoreFiles);
    }

    public static boolean delete(File file) {
        return delete(file, null);
    }

    /**
     * Returns true for an excluded target or an unlistable folder. Stops at the first child that
     * fails, leaving the rest undeleted.
     */
    public static boolean delete(File file, List<File> exclusiveList) {
        if (file == null) {
            return false;
        }
        if (exclusiveList != null && exclusiveList.contains(file)) {
            return true;
        }

        if (file.isDirectory()) {
            // 只删除文件夹中的内容
            String[] files = file.list();
            if (files == null) {
                return true;
            }
            for (String child : files) {
                if (!delete(new File(file, child), exclusiveList)) {
                    return false;
                }
            }
            return true;
        }
        // A missing path also ends here, and File.delete returns false for it, so deleting a
        // nonexistent path reports failure.
        return file.delete();
    }

    public static boolean delete(String filePath) {
        return delete(filePath, null);
    }

    /**
     * 删除文件或者文件夹
     *
     * @param filePath
     */
    public static boolean delete(String filePath, List<String> exclusiveList) {
        List<File> exclusiveFiles = new ArrayList<>();
        if (exclusiveList != null) {
            for (String s : exclusiveList) {
                exclusiveFiles.add(new File(s));
            }
        }
        // filePath must not be null, since new File(null) throws NullPointerException.
        File file = new File(filePath);
        return delete(file, exclusiveFiles);
    }

    /**
     * create file
     *
     * @param file 文件
     * @return 文件创建成功或者已经存在
     */
    public static boolean createFile(File file) {
        boolean result = false;
        if (file != null) {
            try {
                // createNewFile is false when the path already exists; isFile then accepts an
                // existing file but not a folder. A missing parent folder makes createNewFile
                // throw, so the result stays false.
                if (file.createNewFile() || file.isFile()) {
                    result = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!result) {
                Log.e("FileUtil", "FileUtil cannot create file: " + file);
            }
        }
        return result;
    }

    /**
     * create dirs
     *
     * @param dir dir path
     * @return dirs created or exists flag
     */
    public static boolean createDirs(File dir) {
        boolean result = false;
        if (dir != null) {
            // mkdirs is false for an existing folder, so isDirectory turns that into success; a
            // plain file at the path gives false.
            if (dir.mkdirs() || dir.isDirectory()) {
                result = true;
            }
            if (!result) {
                Log.e("FileUtil", "FileUtil cannot make dirs: " + dir);
            }
        }
        return result;
    }
}
