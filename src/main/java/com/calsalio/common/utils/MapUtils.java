/*
 * Map insert that skips a null map or a null key but still accepts a null value.
 */
package com.calsalio.common.utils;

import java.util.Map;

public class MapUtils {

    /** Puts only a non-null key; returns whether it put. */
    public static boolean put(Map<String, String> map, String key, String value) {
        if (map == null || key == null) {
            return false;
        }
        map.put(key, value);
        return true;
    }
}
