/*
 * Wraps the Apis parsed from a system section's "apis" object; LocalConf stores it as its system
 * part.
 */
package com.garbelix.sdk.utils.modules.conf;

import androidx.annotation.Nullable;

import com.garbelix.util.LogUtils;

import org.json.JSONObject;

public class SystemItem {

    private static final String TAG = "SystemItem";

    private Apis apis;

    /**
     * Returns null when "apis" is missing or JSON null, when Apis.createApis rejects it, or on any
     * Exception, such as "apis" not being an object.
     */
    @Nullable
    public static SystemItem createFromJson(JSONObject systemObject) {

        SystemItem systemItem = new SystemItem();
        try {

            if (systemObject.isNull("apis")) {
                LogUtils.e(TAG, "apis is null");
                return null;
            }
            systemItem.apis = Apis.createApis(systemObject.getJSONObject("apis"));

            if (systemItem.apis == null) {
                return null;
            }
        } catch (Exception ex) {
            LogUtils.e(TAG, "SystemItem createFromJson", ex);
            return null;
        }
        return systemItem;
    }

    public Apis getApis() {
        return apis;
    }

    public void setApis(Apis apis) {
        this.apis = apis;
    }
}
