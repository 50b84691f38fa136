/*
 * Accumulates event attributes in a JSON object, storing every value as a string, and serializes
 * it to JSON text. A JSONException from put is logged and that key is skipped rather than thrown.
 */
package com.garbelix.sdk.eventcollection.bean;

import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCEventValue {

    private static final String TAG = "GPCEventValue";

    public JSONObject value;


    public GPCEventValue() {
        this.value = new JSONObject();
    }


    /**
     * Every overload below stores a string, so readers of the JSON always see text values.
     */
    public void put(String key, String vale) {
        try {
            value.put(key, vale);
        } catch (JSONException e) {
            LogUtils.e(TAG,"",e);
        }
    }

    public void put(String key, int vale) {
        try {
            // Numbers are stored as decimal text, e.g. 42 becomes "42".
            value.put(key, vale + "");
        } catch (JSONException e) {
            LogUtils.e(TAG,"",e);
        }
    }

    public void put(String key, double vale) {
        try {
            // A double keeps Java's text form, so 1.5 becomes "1.5" and NaN becomes "NaN"; as a
            // string it is accepted by JSONObject.
            value.put(key, vale + "");
        } catch (JSONException e) {
            LogUtils.e(TAG,"",e);
        }
    }

    public void put(String key, boolean vale) {
        try {
            // Booleans become "1" or "0" rather than JSON true or false.
            if (vale)
                value.put(key, "1");
            else
                value.put(key, "0");
        } catch (JSONException e) {
            LogUtils.e(TAG,"",e);
        }
    }

    public void put(String key, long vale) {
        try {
            value.put(key, vale + "");
        } catch (JSONException e) {
            LogUtils.e(TAG,"",e);
        }
    }


    public String serialize() {
        return value.toString();
    }
}
