/*
 * Base profile for third-party sign-in holding a platform name and a token; subclasses override
 * toJson to add their own fields, and toString is final so every profile prints as its JSON.
 */
package com.garbelix.sdk.account.bean;

import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方平台授权需要的参数对象
 */

public class GPCThirdPartyAuthorizationProfile {

    public static final String TAG = "ThirdPartyAuthorizationProfile";

    /**
     * 平台名称
     */
    private String platform;

    /**
     * Token
     */
    private String token;

    /**
     * Profile转json方法
     */
    public String toJson() {
        // Only the token is serialised; platform is never part of the JSON and is read separately
        // through getPlatform.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", getToken());
            return jsonObject.toString();
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
            return "";
        }
    }

    public String getPlatform() {
        return platform;
    }

    public String getToken() {
        return token;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public final String toString() {
        return toJson();
    }
}
