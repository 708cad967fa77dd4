/*
 * Hashes a string with MD5 and spells the 16-byte digest as lowercase hex, two characters per
 * byte.
 */
package com.cyrevel.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits; e.g. "abc" gives
     * "900150983cd24fb0d6963f7d28e17f72".
     */
    public static String getMD5Code(String source) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(source.getBytes(Charset.forName("UTF-8")));
            char[] chars = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // The shift keeps the sign of negative bytes, so the 0x0f mask is needed; byte
                // 0xF2 (-14) gives HEX[15] 'f', then HEX[2] '2'.
                chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
                chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on Java platforms, so this only rewraps
            // the checked exception as unchecked.
            throw new IllegalStateException(e);
        }
    }
}
