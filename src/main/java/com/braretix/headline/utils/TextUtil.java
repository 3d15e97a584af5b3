/*
 * Offers null-tolerant checks on lists and strings and wraps a keyword in HTML font tags.
 */
package com.braretix.headline.utils;

import android.text.TextUtils;

import java.util.List;

public class TextUtil {
    public static boolean isNotEmpty(List<?> nullable) {
        return nullable != null && nullable.size() > 0;
    }

    /**
     * @return 返回已高亮处理的字符串
     */
    public static String highlightKeyword(String color, String content, String keyword) {
        // An empty keyword returns content untouched, even when it is null. Otherwise null or
        // empty content becomes empty, and a missing color falls back to #fcbd00; for example,
        // abcab with keyword ab wraps both occurrences of ab.
        if (!TextUtils.isEmpty(keyword)) {
            String newColor = color;
            if (UrlUtil.nullToEmpty(color).length() == 0)
                newColor = "#fcbd00";
            if (content != null && content.length() != 0) {
                if (content.contains(keyword)) {
                    String highlighted = "<font color=\"" + newColor + "\">" + keyword + "</font>";
                    content = content.replace(keyword, highlighted);
                }
            } else {
                content = "";
            }
        }

        return content;
    }

    public static boolean isNotBlank(String str) {
        return str != null && !"".equals(str.trim());
    }
}
