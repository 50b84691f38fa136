/*
 * Parses a configuration JSON string in its constructor. The "_" object must carry version "1";
 * after that, "family" is handed to Family.createFamily and "system" to Apis.createApis. Empty
 * input, a wrong or missing version and a JSONException are all logged rather than thrown, and
 * they leave the affected fields null. Callers must therefore check isFamilyConfDataError after
 * construction.
 */
package com.garbelix.operations.migrate.bean.conf;

import android.text.TextUtils;

import com.garbelix.operations.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyConf {

    private static final String TAG = "FamilyConf";

    private static final String VERSION = "1";

    private Family family;
    private Apis apis;

    public FamilyConf(String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            LogUtils.e(TAG, "json is null.");
            return;
        }

        LogUtils.d(TAG, "create FamilyConf ,json is : " + jsonData);
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            if (!verifyVersion(jsonObject)) {
                return;
            }

            // If family parses but reading system then throws, family stays set while apis remains
            // null.
            if (!jsonObject.isNull("family")) {
                family = Family.createFamily(jsonObject.getJSONObject("family"));
            }
            if (!jsonObject.isNull("system")) {
                apis = Apis.createApis(jsonObject.getJSONObject("system"));
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "JSONException", e);
        }
    }

    /**
     * Returns false when "_" or its version is missing or null, when "_" is not an object, or when
     * the version differs from "1".
     */
    private boolean verifyVersion(JSONObject jsonObject) {
        try {
            if (jsonObject.isNull("_")) {
                return false;
            }
            JSONObject internalKeys = jsonObject.getJSONObject("_");
            if (internalKeys.isNull("version")) {
                return false;
            }
            String version = internalKeys.getString("version");
            LogUtils.d(TAG, "VERSION1 ;parse version: " + version);
            if (!VERSION.equals(version)) {
                LogUtils.e(TAG, "verifyVersion error;parse version:" + version);
                return false;
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "verifyVersion JSONException", e);
            return false;
        }
        return true;
    }

    /**
     * Returns true when either part is null, so a config lacking family or system counts as
     * broken.
     */
    public boolean isFamilyConfDataError() {
        if(getFamily() == null){
            return true;
        }
        if(getApis() == null){
            return true;
        }
        return false;
    }

    public Apis getApis() {
        return apis;
    }

    public Family getFamily() {
        return family;
    }

    public void setApis(Apis apis) {
        this.apis = apis;
    }

    public void setFamily(Family family) {
        this.family = family;
    }
}
