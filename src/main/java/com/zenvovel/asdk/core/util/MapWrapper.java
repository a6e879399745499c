package com.zenvovel.asdk.core.util;

import com.zenvovel.asdk.core.log.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Null-safe reads from loosely typed maps (event maps, init params).
 */
public class MapWrapper {

    /**
     * The value as text, or null when the map or the key is missing.
     */
    public static String getStr(String key, Map<?, ?> map) {
        Object value = map == null ? null : map.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static int getInt(String key, Map<?, ?> map) {
        return getInt(key, map, 0);
    }

    /**
     * Numbers are narrowed, text is parsed; anything else gives defaultValue.
     */
    public static int getInt(String key, Map<?, ?> map, int defaultValue) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return Integer.parseInt(value.toString().trim());
            } catch (NumberFormatException e) {
                LogUtils.d("not an int, " + key + "=" + value);
            }
        }
        return defaultValue;
    }

    /**
     * One "key=value" pair per entry, e.g. "{data_source=2, report_type=1}".
     */
    public static String printMap(Map<?, ?> map) {
        if (map == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.append('}').toString();
    }

    /**
     * The top-level entries of a JSON object as a map; nested objects stay JSONObject.
     */
    public static Map<String, Object> fromJson(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }
}
