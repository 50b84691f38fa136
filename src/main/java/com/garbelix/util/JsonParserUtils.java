/*
 * Reads typed values out of an org.json object without throwing. A missing or null key gives a
 * fixed fallback (false, 0 or null). A parsing exception is logged through LogUtils, and the
 * method returns whatever its result variable holds at that moment.
 */
package com.garbelix.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParserUtils {
    
    private static final String TAG = "JsonParserUtils";

    public static boolean getBooleanFromJSON(JSONObject json, String key) {
        boolean ret = false;
        try {
            // isNull is true both for an absent key and for an explicit JSON null, so either case
            // returns false without logging.
            if (json.isNull(key)) {
                return false;
            }
            // A value that cannot be coerced to boolean throws and is logged, and ret stays false.
            ret = json.getBoolean(key);
        } catch (Exception e) {
            LogUtils.e(TAG, "key:" + key, e);
        }

        return ret;
    }

    public static int[] getIntArrayFromJson(JSONObject json, String key) {
        int[] ret = null;
        try {
            if (json.isNull(key)) {
                return null;
            }
            JSONArray jsonArray = json.getJSONArray(key);
            int len = jsonArray.length();
            // An empty array gives null rather than a zero-length array, so callers see the same
            // result as for a missing key.
            if (len > 0) {
                ret = new int[len];
                for (int i = 0; i < len; i++) {
                    // A non-int element aborts the loop, and the partly filled array is still
                    // returned; e.g. [1,"x",3] gives {1,0,0}.
                    ret[i] = jsonArray.getInt(i);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return ret;
    }

    public static int getIntFromJSON(JSONObject json, String key) {
        int ret = 0;
        try {
            if (json.isNull(key)) {
                return 0;
            }
            // Missing or null keys give 0, which callers cannot tell apart from a stored 0.
            ret = json.getInt(key);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        return ret;
    }

    public static String[] getStringArrayFromJson(JSONObject json, String key) {
        String[] ret = null;
        try {
            if (json.isNull(key)) {
                return null;
            }
            JSONArray jsonArray = json.getJSONArray(key);
            int len = jsonArray.length();
            // As with the int version, an empty array returns null; a failing element leaves the
            // later slots null.
            if (len > 0) {
                ret = new String[len];
                for (int i = 0; i < len; i++) {
                    ret[i] = jsonArray.getString(i);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return ret;
    }

    public static List<String> getStringListFromJson(JSONObject json, String key) {
        List<String> ret = null;
        try {
            if (json.isNull(key)) {
                return null;
            }
            JSONArray jsonArray = json.getJSONArray(key);
            int len = jsonArray.length();
            // An empty array returns null here too. If an element fails, the list holds only the
            // elements read before it.
            if (len > 0) {
                ret = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    ret.add(jsonArray.getString(i));
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return ret;
    }
    
}
