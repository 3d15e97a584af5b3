/*
 * Static helpers for Date arithmetic and for converting dates to and from text with Locale.US
 * patterns. The text helpers swallow errors: format gives "" for a null date or a bad pattern, and
 * parse gives null.
 */
package com.obdeno.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static Date subtractDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        // Subtracts whole 24-hour blocks, so across a daylight-saving change the wall-clock time
        // shifts by an hour. The 24L keeps the math in long: 30 days is 2,592,000,000 ms, beyond
        // the int range.
        cal.setTimeInMillis(toMillis(date) - days * 24L * 60 * 60 * 1000);
        return cal.getTime();
    }

    /**
     * @param date yyyy-MM-dd
     */
    public static boolean isToday(String date) {
        // The comparison is exact text, so the argument needs two-digit month and day.
        String today = DateUtil.format(new Date(), "yyyy-MM-dd");
        return today.equals(date);
    }

    public static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(toMillis(date) + days * 24L * 60 * 60 * 1000);
        return cal.getTime();
    }

    /**
     * Unlike addDays, this adds calendar years, so the 29th of February plus one year lands on the
     * 28th.
     */
    public static Date yearsFromNow(int years) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.YEAR, years);
        return cal.getTime();
    }

    public static long toMillis(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.getTimeInMillis();
    }

    public static String format(Date date, String pattern) {
        String result = "";

        if (date != null) {
            try {
                result = new SimpleDateFormat(pattern, Locale.US).format(date);

            } catch (Exception e) {
                // Ignored
            }
        }

        return result;
    }

    public static Date parse(String date, String pattern) {
        Date result = null;
        try {
            SimpleDateFormat inputSdf = new SimpleDateFormat(pattern, Locale.US);
            result = inputSdf.parse(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * @param date   yyyy-MM-dd
     * @param format 输出的日期格式
     * @return
     */
    public static String reformat(String date, String format) {
        // Any unparseable input becomes "" because format maps a null date to "".
        return format(parse(date, "yyyy-MM-dd"), format);
    }
}
