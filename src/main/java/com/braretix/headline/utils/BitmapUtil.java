/*
 * Writes a bitmap to a file and, given a byte limit, keeps shrinking its width and height and
 * rewriting the file until the file fits. Compression quality stays at 100, so only the dimensions
 * change between passes.
 */
package com.braretix.headline.utils;

import com.obdeno.common.util.Utility;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {

    /**
     * @param filePathName 文件路径
     * @param bmp          bitmap图
     * @param formatName   文件格式，如png,jpg
     * @param limit        最大值
     * @return true:保存成功
     */
    public static boolean compressBitmapToFile(String filePathName, Bitmap bmp, String formatName, long limit) {
        // A null formatName takes the format from the path's suffix; any suffix other than jpg, in
        // any letter case, is written as PNG.
        String suffix;
        if (formatName == null) {
            suffix = FileUtil.getSuffix(filePathName);
        } else {
            suffix = formatName;
        }
        BufferedOutputStream bos = null;
        // Zero marks the first pass, which writes the bitmap at its own size.
        float scale = 0.0f;
        try {
            Bitmap temp = bmp;
            // While the limit is nonzero and the file exceeds it, the scale falls between 0 and 1
            // and the loop runs again on the last scaled bitmap. For example, 400000 bytes over a
            // 100000 limit scales by 0.5, and a second pass at 110000 bytes scales by about 0.95.
            do {
                if (scale != 0.0f) {
                    Matrix m = new Matrix();
                    m.postScale(scale, scale);
                    temp = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), m, true);
                }
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(filePathName), 8192);
                    if ("jpg".equalsIgnoreCase(suffix)) {
                        temp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    } else {
                        temp.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    }
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    Utility.closeQuietly(bos);
                }
                long size = new File(filePathName).length();
                if (size != 0L) {
                    // The square root of the ratio of limit to file size scales each side, so the
                    // area follows the ratio, e.g. limit 100000 and size 400000 give 0.5, halving
                    // each dimension.
                    scale = (float) Math.sqrt(limit / (double) size);
                } else {
                    scale = 0.0f;
                }
            } while (limit != 0
                    && scale > 0 && scale < 1);
            return true;
        } finally {
            Utility.closeQuietly(bos);
        }
    }
}
