/*
 * Builds an Apis value from a JSON object that has a string list under "prefixes" and a nested
 * "secret_key" object, whose "android" entry becomes the key; SystemItem calls createApis and
 * treats a null result as an invalid system section.
 */
package com.garbelix.sdk.utils.modules.conf;

import com.garbelix.util.JsonParserUtils;
import com.garbelix.util.LogUtils;

import java.util.List;

import org.json.JSONObject;

/**
 *
 * apis structure
 */
public class Apis {

    private static final String TAG = "Apis";

    private List<String> prefixes;

    private String secretKey;

    /**
     * Returns either a fully populated Apis or null. A missing or JSON-null "prefixes", a null
     * list from the list parser, a missing "secret_key" or a missing "android" entry each give
     * null. Any Exception is caught, so a null apisObject or a "secret_key" that is not an object
     * also yields null rather than throwing.
     */
    public static Apis createApis(JSONObject apisObject) {
        Apis apis = new Apis();
        try {

            if (apisObject.isNull("prefixes")) {
                LogUtils.e(TAG, "prefixes is null");
                return null;
            }
            apis.setPrefixes(JsonParserUtils.getStringListFromJson(apisObject, "prefixes"));
            if (apis.prefixes == null) {
                return null;
            }

            if (apisObject.isNull("secret_key")) {
                LogUtils.e(TAG, "secret_key is null");
                return null;
            }

            JSONObject secretKeyObj = apisObject.getJSONObject("secret_key");

            if (secretKeyObj.isNull("android")) {
                LogUtils.e(TAG, "secret_key android is null");
                return null;
            }
            apis.secretKey = secretKeyObj.getString("android");
        } catch (Exception ex) {
            LogUtils.e(TAG, "createApis JSONException", ex);
            return null;
        }
        return apis;
    }

    public List<String> getPrefixes() {
        return prefixes;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setPrefixes(List<String> prefixes) {
        this.prefixes = prefixes;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
