/*
 * Loads pritatix.properties from the app assets into one static Properties for the whole process;
 * lookups made before defaultProperties return null.
 */
package com.pritatix.sdk.util;

import android.content.Context;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public class PropertiesUtil {

    private static final String FILE_NAME = "pritatix.properties";
    private static final Properties properties = new Properties();

    /**
     * Failures are only logged, and loading again adds keys over the earlier ones.
     */
    public static void defaultProperties(Context context) {
        try {
            // Uses a UTF-8 reader, since loading from a raw stream assumes ISO-8859-1.
            Reader reader = new InputStreamReader(context.getAssets().open(FILE_NAME), "UTF-8");
            properties.load(reader);
            reader.close();
        } catch (Exception e) {
            BaseUtil.logDebugMsg("PropertiesUtil", "load " + FILE_NAME + " failed: " + e);
        }
    }

    public static String getPropertiesValue(String key) {
        return properties.getProperty(key);
    }
}
