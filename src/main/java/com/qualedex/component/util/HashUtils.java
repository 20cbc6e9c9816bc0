/*
 * Turns text into an MD5 digest written as lowercase hexadecimal.
 */
package com.qualedex.component.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要
 */
public final class HashUtils {

    private HashUtils() {
    }

    /**
     * UTF-8字节的MD5，32位小写十六进制
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking gives a value from 0 to 255, so each byte becomes exactly two digits;
                // for example, -1 becomes "ff" and 10 becomes "0a", for 32 characters in total.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
