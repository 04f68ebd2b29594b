/*
 * Reads a string resource by name; an unknown name gives id 0, so getString throws.
 */
package com.pritatix.sdk.util;

import android.content.Context;

public class ResUtil {

    public static String getString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
