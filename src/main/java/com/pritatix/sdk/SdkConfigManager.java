/*
 * Singleton that reads the property named by a channel as JSON and returns it as a new mutable
 * map; a missing or malformed value gives an empty map.
 */
package com.pritatix.sdk;

import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

public class SdkConfigManager {

    private static final SdkConfigManager instance = new SdkConfigManager();

    public static SdkConfigManager getInstanse() {
        return instance;
    }

    public Map<String, Object> getChannelConfig(String channel) {
        return new HashMap<String, Object>(BaseUtil.jsonToMap(PropertiesUtil.getPropertiesValue(channel)));
    }
}
