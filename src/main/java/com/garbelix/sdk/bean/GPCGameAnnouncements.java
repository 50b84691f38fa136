/*
 * Wraps an announcements JSON object and reads string values from it by dotted path, beside three
 * plain string fields. The constructor only stores the object and getCustomized walks it on each
 * call, while update, mandatoryUpdate and onLogin are filled through setters.
 */
package com.garbelix.sdk.bean;

import android.text.TextUtils;

import com.garbelix.util.LogUtils;

import org.json.JSONObject;

public class GPCGameAnnouncements {
    private static final String TAG = "GPCGameAnnouncements";
    private String update;
    private String mandatoryUpdate;
    private String onLogin;
    public JSONObject messageJsonObject;

    public GPCGameAnnouncements(JSONObject messageJsonObject) {
        this.messageJsonObject = messageJsonObject;
    }

    /**
     * Splits the rule on dots, descends one object per segment, and reads the last segment as a
     * string; for example, "login.title" reads messageJsonObject.login.title. A missing or
     * JSON-null segment logs a warning and returns null. A middle segment that is not an object,
     * or a null messageJsonObject, throws and is caught, which also returns null.
     */
    public String getCustomized(String rule) {
        try {
            if (TextUtils.isEmpty(rule)) {
                return null;
            }

            String[] parts = rule.split("\\.");
            JSONObject targetJsonObject = messageJsonObject;
            String targetValue = null;

            if (parts.length > 0) {
                for (int i = 0; i < parts.length; i++) {
                    String part = parts[i];
                    if (targetJsonObject.isNull(part)) {
                        LogUtils.w(TAG, "unknow part:" + part + ", please check Customized rule:" + rule);
                        return null;
                    } else {
                        if (i + 1 >= parts.length) {
                            targetValue = targetJsonObject.getString(part);
                        } else {
                            targetJsonObject = targetJsonObject.getJSONObject(part);
                        }
                    }
                }
            } else {
                // Reached only when the rule is made of dots alone, such as "..", because split
                // drops trailing empty strings; the whole rule is then used as one key.
                if (!messageJsonObject.isNull(rule)) {
                    targetValue = messageJsonObject.getString(rule);
                }
            }

            return targetValue;
        } catch (Exception e) {
            LogUtils.w(TAG, "", e);
            return null;
        }

    }

    public String getMandatoryUpdate() {
        return mandatoryUpdate;
    }

    public String getOnLogin() {
        return onLogin;
    }

    public String getUpdate() {
        return update;
    }

    public void setMandatoryUpdate(String mandatoryUpdate) {
        this.mandatoryUpdate = mandatoryUpdate;
    }

    public void setOnLogin(String onLogin) {
        this.onLogin = onLogin;
    }

    public void setUpdate(String update) {
        this.update = update;
    }
}
