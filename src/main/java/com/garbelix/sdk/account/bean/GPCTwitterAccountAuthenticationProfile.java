/*
 * Carries a token together with its token secret and serialises both as JSON under token and
 * token_secret; this class does not set platform itself.
 */
package com.garbelix.sdk.account.bean;

import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCTwitterAccountAuthenticationProfile extends GPCThirdPartyAuthorizationProfile {
    private String tokenSecret;

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", super.getToken());
            // An unset secret is omitted from the output rather than written as null.
            jsonObject.put("token_secret", tokenSecret);
            return jsonObject.toString();
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
            return "";
        }
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }
}
