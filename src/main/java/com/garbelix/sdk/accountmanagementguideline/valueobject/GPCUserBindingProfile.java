/*
 * Holds one account binding entry (type, key, display label and a bound flag) and builds it from a
 * JSON reply whose fields sit under a "data" object. The static factory fills it from JSON, and
 * the plain setters let other code fill it directly.
 */
package com.garbelix.sdk.accountmanagementguideline.valueobject;

import android.text.TextUtils;

import com.garbelix.util.LogUtils;

import org.json.JSONObject;

public class GPCUserBindingProfile {
    private static final String TAG = "GPCUserBindingProfile";

    private String type;
    private boolean hasBound;
    private String key;
    private String displayName;

    public String getDisplayName() {
        return displayName;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public boolean isHasBound() {
        return hasBound;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setHasBound(boolean hasBound) {
        this.hasBound = hasBound;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns null only when "data" cannot be read (or root is null). A failure on a later field
     * is logged and returns the partly filled object: for example, a missing "label" still gives
     * type and key.
     */
    public static GPCUserBindingProfile create(JSONObject root) {
        GPCUserBindingProfile result = null;
        try {
            JSONObject dataObject = root.getJSONObject("data");

            result = new GPCUserBindingProfile();
            result.setType(dataObject.getString("type"));
            // hasBound is set true for every profile parsed here, because the JSON carries no
            // bound flag.
            result.setHasBound(true);
            result.setKey(dataObject.getString("key"));

            String displayName = dataObject.getString("label");
            if (!TextUtils.isEmpty(displayName)) {
                result.setDisplayName(displayName);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return result;
    }
}
