package com.garbelix.util;

import org.json.JSONObject;

import java.util.Map;

public class CollectionUtils {

    /**
     * The map as a JSON object text; "" for null or empty maps.
     */
    public static String mapToJsonString(Map<String, ?> map) {
        // Callers can't tell a null map from an empty one; both give "", never "{}".
        if (map == null || map.isEmpty()) {
            return "";
        }
        return new JSONObject(map).toString();
    }
}
