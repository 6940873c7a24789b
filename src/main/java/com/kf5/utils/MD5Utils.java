/*
 * Hashes UTF-8 text with MessageDigest and writes the 16-byte digest as hexadecimal.
 */
package com.kf5.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string, used for cache file names and request signatures.
 */
public class MD5Utils {

    private MD5Utils() {
    }

    /**
     * 32 lower-case hex digits of the MD5 of the UTF-8 bytes; null is treated as "".
     */
    public static String GetMD5Code(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte into 0-255 so it prints as two digits,
                // e.g. -1 becomes ff, and %02x pads 10 to 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5.
            throw new IllegalStateException(e);
        }
    }
}
