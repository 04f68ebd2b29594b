/*
 * True for null or zero length; whitespace-only text counts as not empty.
 */
package com.pritatix.sdk.util;

public class StringUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
