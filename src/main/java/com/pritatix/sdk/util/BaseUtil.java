/*
 * Provides debug logging and flattens a JSON object into a map of strings.
 */
package com.pritatix.sdk.util;

import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BaseUtil {

    public static void logDebugMsg(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Values are read with getString, so all come out as text. Null, empty or non-object input is
     * logged and gives an empty map, never null.
     */
    public static Map<String, String> jsonToMap(String json) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
        } catch (Exception e) {
            logDebugMsg("BaseUtil", "not a JSON object: " + json);
        }
        return map;
    }
}
