/*
 * Returns the lowercase hex MD5 of UTF-8 text.
 */
package com.pritatix.sdk.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5Util {

    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // %032x zero-pads digests that start with zero bytes to 32 characters, and signum 1
            // keeps the number positive.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
