/*
 * Parses the "system" object into the gateway prefixes and the Android secret key, all or nothing:
 * any missing field or parse error gives null, never a half-filled Apis.
 */
package com.garbelix.operations.migrate.bean.conf;

import com.garbelix.operations.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The "system" part of the family config: the API-gateway prefixes and the android secret key.
 */
public class Apis {
    private static final String TAG = "Apis";

    private List<String> prefixes;
    private String secretKey;

    /**
     * Null if "prefixes" or "secret_key.android" is missing or unreadable.
     */
    public static Apis createApis(JSONObject apisObject) {
        Apis apis = new Apis();
        try {
            // isNull is true both for an absent key and for an explicit JSON null.
            if (apisObject.isNull("prefixes") || apisObject.isNull("secret_key")) {
                LogUtils.e(TAG, "prefixes or secret_key is null");
                return null;
            }
            // A "prefixes" value that isn't an array throws here and lands in the catch. An empty
            // array is accepted and yields an empty list.
            JSONArray array = apisObject.getJSONArray("prefixes");
            apis.prefixes = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                apis.prefixes.add(array.getString(i));
            }
            JSONObject secretKeyObj = apisObject.getJSONObject("secret_key");
            // "secret_key" must be an object with an "android" entry; its other keys are ignored.
            if (secretKeyObj.isNull("android")) {
                LogUtils.e(TAG, "secret_key android is null");
                return null;
            }
            apis.secretKey = secretKeyObj.getString("android");
        } catch (Exception e) {
            LogUtils.e(TAG, "createApis error", e);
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
}
