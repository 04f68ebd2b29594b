/* Stand-in for the bilibili channel SDK. */
package com.bsgamesdk.android.utils;

import android.util.Log;

public class LogUtils {

    public static void d(String msg) {
        Log.d("BSGameSdk", msg);
    }
}
