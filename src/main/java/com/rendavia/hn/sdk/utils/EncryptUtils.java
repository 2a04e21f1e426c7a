/*
 * Hashes text with a java.security.MessageDigest algorithm and returns the digest as lowercase
 * hex, with md5 and sha as the public entry points. A null or blank input, or any failure, gives
 * null instead of a hash.
 */
package com.rendavia.hn.sdk.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class EncryptUtils {

    private static String encrypt(String value, String algorithm) {
        // Text that is only whitespace counts as empty and returns null without hashing.
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        if (algorithm == null || algorithm.trim().length() == 0) {
            algorithm = "MD5";
        }
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.reset();
            md.update(value.getBytes(Charset.forName("UTF-8")));
            // An unknown algorithm name throws in getInstance, and the stack trace is printed, so
            // the method returns null.
            result = hex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String hex(byte[] bytes) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // OR-ing in 0x100 always gives three hex digits, which keeps a leading zero: byte 0x0A
            // becomes 0x10A, "10a", and then "0a".
            sb.append(Integer.toHexString((bytes[i] & 0xFF) | 0x100).substring(1, 3));
        }
        return sb.toString();
    }

    public static String md5(String value) {
        return encrypt(value, "md5");
    }

    public static String sha(String value) {
        return encrypt(value, "sha");
    }
}
