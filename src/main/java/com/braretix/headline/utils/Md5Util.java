/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lower-case hex.
 */
package com.braretix.headline.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * @param src 源字串
     * @return 加密过后的字串
     */

    public static String md5(String src) {
        // The empty string is returned when MD5 or UTF-8 is unavailable, because both exceptions
        // are swallowed; a null src throws from getBytes.
        String result = "";
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(src.getBytes("UTF-8"));
            byte[] byteData = m.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                String appendString = null;
                int hexLength = Integer.toHexString(0xFF & byteData[i]).length();
                // Bytes below 0x10 give one hex digit, so a zero is prefixed to keep two digits
                // per byte. For example, 0x0a becomes 0a, and the 16-byte digest always yields 32
                // characters.
                if (1 == hexLength) {
                    appendString =
                            "0" + (Integer.toHexString(0xFF & byteData[i]));
                } else {
                    appendString =
                            (Integer.toHexString(0xFF & byteData[i]));
                }
                hexString.append(appendString);
            }
            result = hexString.toString();
        } catch (NoSuchAlgorithmException e) { // nothing need do
        } catch (UnsupportedEncodingException ex) {
        }
        return result;
    }

}
