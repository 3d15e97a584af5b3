/*
 * Formats Date values through a SimpleDateFormat obtained from DateFormat.getDateInstance, with
 * its default pattern replaced before use. A null date gives an empty string, except in
 * formatWithPattern, which returns null.
 */
package com.braretix.headline.view.calendar.date;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {
    // 日期格式工具方法，返回如2011-10类型的字符串
    public static String formatYearMonth(Date date) {
        if (date == null){
            return "";
        }
        // DateFormat.getDateInstance()获取系统格式；
        SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateInstance();
        dateFormat.applyPattern("yyyy-MM");
        return dateFormat.format(date);
    }

    // 日期格式工具方法，按指定格式返回字符串
    public static String formatWithPattern(Date date, String format) {
        if (date == null){
            return null;
        }
        // DateFormat.getDateInstance()获取系统格式；
        SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateInstance();
        dateFormat.applyPattern(format);
        return dateFormat.format(date);
    }

    // 日期格式工具方法，返回如2011-10-01类型的字符串
    public static String formatDate(Date date) {
        if (date == null){
            return "";
        }
        // DateFormat.getDateInstance()获取系统格式；
        SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateInstance();
        dateFormat.applyPattern("yyyy-MM-dd");
        return dateFormat.format(date);
    }



}
