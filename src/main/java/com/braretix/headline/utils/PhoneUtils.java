package com.braretix.headline.utils;

/**
 * Mainland mobile numbers: 11 digits starting with 1.
 */
public class PhoneUtils {

    public static boolean isMobile(String mobile) {
        // "13800000000" passes; "+8613800000000" and a 10-digit number fail.
        return mobile != null && mobile.matches("^1\\d{10}$");
    }

    public static boolean isValidPhone(String mobile) {
        return isMobile(mobile);
    }

    /** Keeps the digits, at most 11; digit input comes back unchanged. */
    public static String format(String input) {
        // A null input throws here, unlike in isMobile.
        String digits = input.replaceAll("\\D", "");
        return digits.length() > 11 ? digits.substring(0, 11) : digits;
    }
}
