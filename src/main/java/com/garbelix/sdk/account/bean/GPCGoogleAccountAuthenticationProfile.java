/*
 * Carries a Google token plus which kind of token it is, and serialises them as JSON with keys
 * token and token_type.
 */
package com.garbelix.sdk.account.bean;

import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google 认证需要的参数
 */

public class GPCGoogleAccountAuthenticationProfile extends GPCThirdPartyAuthorizationProfile {
    /**
     * Each constant carries the string written as token_type, e.g. ACCESS_TOKEN is sent as
     * access_token.
     */
    public enum GPCGoogleAccountTokenType {
        ID_TOKEN("id_token"),
        ACCESS_TOKEN("access_token");
        private String name;

        GPCGoogleAccountTokenType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private GPCGoogleAccountTokenType tokenType;

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", super.getToken());
            // tokenType must be set before toJson is called; if it is null, getName throws a
            // NullPointerException, which the JSONException catch does not handle.
            jsonObject.put("token_type", tokenType.getName());
            return jsonObject.toString();
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
            return "";
        }
    }

    public GPCGoogleAccountTokenType getTokenType() {
        return tokenType;
    }

    public void setTokenType(GPCGoogleAccountTokenType tokenType) {
        this.tokenType = tokenType;
    }
}
