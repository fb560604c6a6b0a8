/*
 * Reads loosely typed values from raw maps, such as parsed JSON, by the same rules as Command's
 * getters.
 */
package com.elritra.ailove.moe.network.utils;

import java.util.Map;

public class MapUtils {

    public static String getString(Map map, String key) {
        Object value = map.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static int getIntValue(Map map, String key) {
        Object value = map.get(key);
        // Numbers are truncated, e.g. 3.7 gives 3.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String && !((String) value).isEmpty()) {
            // "3.7" gives 3; missing, empty or other values give 0, and non-numeric strings throw.
            return (int) Double.parseDouble((String) value);
        }
        return 0;
    }

    public static Long getLong(Map map, String key) {
        Object value = map.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String && !((String) value).isEmpty()) {
            return (long) Double.parseDouble((String) value);
        }
        // An absent value gives 0L, not null.
        return 0L;
    }
}
